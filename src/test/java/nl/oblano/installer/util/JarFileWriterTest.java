/*
 * Checks that JarFileWriter writes the manifest main attributes and per-package attributes, and
 * adds folder trees with their directory entries. The writer is created on the jar file, and here
 * its manifest attributes are set before add and close. After close it refuses further manifest
 * changes with IllegalStateException. Each jar is reopened with JarFile to read back the manifest
 * values and the entries.
 */
package nl.oblano.installer.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JarFileWriterTest {

    @TempDir
    File folder;

    @Test
    void writesManifestAttributesAndFolderTrees() throws Exception {
        final File base = new File(folder, "classes");
        new File(base, "a/b").mkdirs();
        Files.writeString(new File(base, "a/b/C.txt").toPath(), "content");
        Files.writeString(new File(base, "a/empty.txt").toPath(), "");
        final File jar = new File(folder, "test.jar");
        final JarFileWriter writer = new JarFileWriter(jar);
        final Attributes main = new Attributes();
        main.put(Attributes.Name.MAIN_CLASS, "a.b.Main");
        writer.setManifestMainAttributes(main);
        final Attributes sealed = new Attributes();
        sealed.put(Attributes.Name.SEALED, "true");
        // Package "a.b" is expected to become the manifest section "a/b/", as the later read
        // shows.
        writer.setManifestPackageAttributes("a.b", sealed);
        // The prefix "a" adds the "a" subtree of base, including the directory entry "a/" and the
        // empty file.
        writer.add(base, "a");
        writer.close();

        assertThrows(IllegalStateException.class, () -> writer.setManifestMainAttributes(main));
        try (JarFile jarFile = new JarFile(jar)) {
            assertEquals("a.b.Main", jarFile.getManifest().getMainAttributes().getValue(Attributes.Name.MAIN_CLASS));
            // Manifest-Version 1.0 is expected even though the test never sets it.
            assertEquals("1.0", jarFile.getManifest().getMainAttributes().getValue(Attributes.Name.MANIFEST_VERSION));
            assertEquals("true", jarFile.getManifest().getAttributes("a/b/").getValue(Attributes.Name.SEALED));
            assertNotNull(jarFile.getEntry("a/"));
            assertNotNull(jarFile.getEntry("a/empty.txt"));
            assertEquals("content", new String(jarFile.getInputStream(jarFile.getEntry("a/b/C.txt")).readAllBytes()));
        }

        // The base directory itself gives the entries of its tree
        final File whole = new File(folder, "whole.jar");
        final JarFileWriter wholeWriter = new JarFileWriter(whole);
        // An empty prefix adds the whole tree below base, with entry names relative to base such
        // as a/b/C.txt.
        wholeWriter.add(base, "");
        wholeWriter.close();
        try (JarFile jarFile = new JarFile(whole)) {
            assertNotNull(jarFile.getEntry("a/b/C.txt"));
        }
    }

}
