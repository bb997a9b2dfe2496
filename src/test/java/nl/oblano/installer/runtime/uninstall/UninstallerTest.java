/*
 * Drives the uninstaller end to end. runUninstaller packs the classes into Uninstaller.jar in the
 * test folder and writes a serialized map beside it as Uninstaller.data. It then starts the main
 * class in a separate java process whose temporary directory is that folder. Each test reads the
 * exit value, the output lines and the file system afterwards. A successful run removes the
 * unchanged installed files and then the jar and data file. Filtered-out data or a missing data
 * file gives exit value 2, and the jar is left in place.
 */
package nl.oblano.installer.runtime.uninstall;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.jar.Attributes;

import nl.oblano.installer.util.JarFileWriter;
import nl.oblano.io.FileTool;
import nl.oblano.util.SystemCommand;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the Uninstaller as the installer leaves it: a jar beside its data file, started in its own JVM.
 */
class UninstallerTest {

    @TempDir
    File folder;

    @Test
    void removesInstalledFilesKeepsChangedOnesAndDeletesItself() throws Exception {
        final File home = new File(folder, "package");
        final File lib = new File(home, "lib");
        final File old = new File(lib, "old.jar");
        final File changed = new File(home, "settings.txt");
        lib.mkdirs();
        Files.writeString(old.toPath(), "old");
        Files.writeString(changed.toPath(), "changed");
        // Time is set a minute in the past and old.jar is dated a minute before that, so old.jar
        // counts as unchanged since installation. settings.txt keeps its fresh timestamp, newer
        // than Time, and is expected to survive.
        final long time = System.currentTimeMillis() - 60_000;
        old.setLastModified(time - 60_000);
        // Folders come first, so they can only go on a later pass.
        final List<File> installed = new ArrayList<>(List.of(home, lib, old, changed));
        // "Installed Files" and "Time" are the keys the uninstaller reads from its data file.
        final HashMap<String, Object> data = new HashMap<>();
        data.put("Installed Files", installed);
        data.put("Time", time);

        final SystemCommand command = runUninstaller(data);

        // The error lines of the child process form the assertion message, so a failed run shows
        // its cause.
        assertEquals(0, command.getExitValue(), String.join("\n", command.getErrors()));
        assertFalse(old.exists());
        // lib empties once old.jar is gone and is removed on a later pass. home still holds
        // settings.txt and therefore stays.
        assertFalse(lib.exists());
        assertTrue(changed.exists());
        assertTrue(home.exists());
        assertTrue(command.getOutputs().contains("Uninstaller is finished"));
        // After a successful run the uninstaller has deleted its own jar and data file.
        assertFalse(new File(folder, "Uninstaller.jar").exists());
        assertFalse(new File(folder, "Uninstaller.data").exists());
        // The log sits in a subfolder of the temporary directory, which the -Djava.io.tmpdir
        // setting makes the test folder.
        final File log = new File(folder, "QzBaq1287401/Uninstaller.log");
        assertTrue(Files.readString(log.toPath()).contains("Removing installed files"));
    }

    @Test
    void filteredOutDataAbortsAndKeepsTheData() throws Exception {
        final File file = new File(folder, "file.txt");
        Files.writeString(file.toPath(), "text");
        final HashMap<String, Object> data = new HashMap<>();
        data.put("Installed Files", new ArrayList<>(List.of(file)));
        // Here Time lies a minute in the future and a "Source" URI is added. With this data the
        // uninstaller is expected to report that no data was found, exit with 2 and leave the
        // file, jar and data in place.
        data.put("Time", System.currentTimeMillis() + 60_000);
        data.put("Source", URI.create("file:/tmp"));

        final SystemCommand command = runUninstaller(data);

        assertEquals(2, command.getExitValue());
        assertTrue(command.getOutputs().contains("No uninstall data found"));
        assertTrue(file.exists());
        assertTrue(new File(folder, "Uninstaller.jar").exists());
        assertTrue(new File(folder, "Uninstaller.data").exists());
    }

    @Test
    void missingDataAborts() throws Exception {
        // Passing null skips writing Uninstaller.data, so the uninstaller finds no data file at
        // all.
        final SystemCommand command = runUninstaller(null);

        assertEquals(2, command.getExitValue());
        assertTrue(command.getOutputs().contains("Uninstaller is aborted"));
        assertTrue(new File(folder, "Uninstaller.jar").exists());
    }

    // Writes Uninstaller.jar with the program's classes and the data file in the folder, then runs it
    private SystemCommand runUninstaller(final HashMap<String, Object> data) throws Exception {
        // The class tree holding Uninstaller is packed into the jar from its "nl" folder down,
        // with Uninstaller as the manifest main class.
        final File classes = FileTool.getEnclosingFile(Uninstaller.class);
        final File jar = new File(folder, "Uninstaller.jar");
        final JarFileWriter writer = new JarFileWriter(jar);
        final Attributes attributes = new Attributes();
        attributes.put(Attributes.Name.MAIN_CLASS, Uninstaller.class.getName());
        writer.setManifestMainAttributes(attributes);
        writer.add(classes, "nl");
        writer.close();
        if (data != null) {
            try (ObjectOutputStream output = new ObjectOutputStream(
                    new FileOutputStream(new File(folder, "Uninstaller.data")))) {
                output.writeObject(data);
            }
        }
        // The child runs the same java binary as this JVM. Its class path puts the jar first, then
        // this test's class path. Its temporary directory is the test folder, so the log and
        // temporary subfolder stay inside it.
        final SystemCommand command = new SystemCommand(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djava.io.tmpdir=" + folder,
                "-cp", jar + File.pathSeparator + System.getProperty("java.class.path"),
                Uninstaller.class.getName());
        // The returned command carries the exit value, outputs and errors that the tests inspect.
        command.execute();
        return command;
    }

}
