/*
 * Writes a jar archive entry by entry: the caller adjusts the manifest first, then adds files,
 * directory trees or raw byte entries, and finally calls close. The first entry creates the output
 * file and its JarOutputStream, which writes the manifest at that moment. From then on every
 * manifest setter throws IllegalStateException. Directories and empty files become uncompressed
 * entries with zero size and CRC, while other files are read whole into memory and passed on as
 * bytes.
 */
package nl.oblano.installer.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import nl.oblano.io.FileTool;
import nl.oblano.text.Text;

public final class JarFileWriter {

    private static final char DOT = '.';
    private static final char SLASH = '/';
    private static final char BACKSLASH = '\\';

    private final File jarFile;
    /**
     * Starts as a default manifest holding Created-By and Manifest-Version; setManifest may
     * replace it with null, and the jar is then written without a manifest.
     */
    private Manifest manifest;
    /**
     * Null until the first entry is added; a non-null value is what marks the manifest as frozen
     * for the setters.
     */
    private JarOutputStream zipStream;

    public JarFileWriter(final File jarFile) {
        this.jarFile = jarFile;
        manifest = createDefaultManifest();
    }

    /**
     * Returns the live object, so changes made through it only take effect before the first entry
     * is added, because the manifest is written when the stream is opened.
     */
    public Manifest getManifest() {
        return manifest;
    }

    public void setManifest(final Manifest manifest) {
        if (zipStream != null)
            throw new IllegalStateException("Too late to set manifest!");
        this.manifest = manifest;
    }

    public void setManifestMainAttributes(
            final Attributes attributes)
                    throws IllegalStateException {
        if (zipStream != null)
            throw new IllegalStateException(
                    "Too late to set manifest attributes");
        // putAll merges into the existing main attributes and replaces values stored under the
        // same names; if the manifest was set to null this throws NullPointerException.
        manifest.getMainAttributes().putAll(attributes);
    }

    public void setManifestPackageAttributes(
            final String name, final Attributes attributes)
                    throws IllegalStateException {
        if (zipStream != null)
            throw new IllegalStateException(
                    "Too late to set manifest package attributes");
        // A package name becomes a directory path with a trailing slash, e.g. "nl.oblano.io"
        // gives "nl/oblano/io/", matching the jar's per-package manifest section names.
        String path = name.replace(DOT, SLASH).replace(BACKSLASH, SLASH).trim();
        if (!path.endsWith("/"))
            path = path.concat("/");
        // A second call for the same package replaces the earlier section instead of merging with
        // it.
        manifest.getEntries().put(path, attributes);
    }

    public void add(
            final File basisDir, final String fileName) throws IOException {

        final File source;
        final int basisLength;
        // basisLength -1 means no prefix is cut, so entry names keep the full paths as given.
        if (basisDir == null) {
            source = new File(fileName);
            basisLength = -1;
        } else {
            source = new File(basisDir, fileName);
            // The +1 also drops the separator after the base path, e.g. base "/tmp/app" (8 chars)
            // gives 9, so "/tmp/app/lib/a.jar" becomes the entry "lib/a.jar".
            basisLength = basisDir.getPath().length() + 1;
        }

        if (!source.exists())
            throw new FileNotFoundException(Text.get("Msg|FileNotFound", source));

        for (final File file : FileTool.getFilesAndDirectories(source)) {
            String entryName = file.getPath();
            if (basisLength > entryName.length()) {
                // The base directory itself has no name relative to the base
                continue;
            }
            if (basisLength != -1) {
                entryName = entryName.substring(basisLength);
            }
            if (file.isDirectory()) {
                // Directory names get a trailing separator; addEntry turns backslashes into
                // slashes, so the entry ends in "/", which marks it as a directory in the jar.
                entryName += File.separator;
            }
            addEntry(file, entryName);
        }
    }

    public void addEntry(final File file, final String entryName) throws IOException {

        if (!file.exists())
            throw new FileNotFoundException(Text.get("Msg|FileNotFound", file));

        final ZipEntry zipEntry = new ZipEntry(entryName.replace(BACKSLASH, SLASH));
        zipEntry.setTime(file.lastModified());
        // A STORED entry must carry its size and CRC before putNextEntry; with no data both are
        // zero, and nothing has to be compressed.
        if (file.isDirectory() || file.length() == 0) {
            zipEntry.setMethod(ZipEntry.STORED);
            zipEntry.setSize(0);
            zipEntry.setCrc(0);
        }

        final byte[] data;
        if (file.isDirectory() || file.length() == 0) {
            data = new byte[0];
        } else {
            // The whole file is held in memory, so a large file needs that much heap.
            data = Files.readAllBytes(file.toPath());
        }

        addEntry(zipEntry, data);

    }

    public void addEntry(final ZipEntry entry, final byte[] data) throws IOException {

        // The first entry opens the output file, which truncates any existing file at that path.
        if (zipStream == null) {
            if (manifest == null) {
                zipStream = new JarOutputStream(
                        new BufferedOutputStream(new FileOutputStream(jarFile)));
            } else {
                zipStream = new JarOutputStream(
                        new BufferedOutputStream(new FileOutputStream(jarFile)), manifest);
            }
        }

        zipStream.putNextEntry(entry);
        zipStream.write(data, 0, data.length);
        zipStream.closeEntry();
    }

    /**
     * Closing finishes the jar; if no entry was ever added, the output file is never created.
     */
    public void close() throws IOException {

        if (zipStream != null) {
            zipStream.close();
        }

    }

    /**
     * A new Manifest starts empty, so both checks pass: Created-By gets "<java.version>
     * (<java.vendor>)" of the running JVM and Manifest-Version gets "1.0".
     */
    private static Manifest createDefaultManifest() {
        final Manifest defaultManifest = new Manifest();
        final Attributes attributes = defaultManifest.getMainAttributes();
        if (!attributes.containsKey("Created-By")) {
            final String version = System.getProperty("java.version");
            final String vendor = System.getProperty("java.vendor");
            attributes.put(new Attributes.Name("Created-By"), version + " (" + vendor + ")");
        }
        if (!attributes.containsKey(Attributes.Name.MANIFEST_VERSION)) {
            attributes.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        }
        return defaultManifest;
    }


}
