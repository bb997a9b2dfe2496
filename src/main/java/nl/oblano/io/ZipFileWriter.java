package nl.oblano.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.FileTime;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import nl.oblano.text.Text;

/**
 * Class for writing files to a zip file.
 */
public class ZipFileWriter implements AutoCloseable {

    private static final char SLASH = '/';
    private static final char BACKSLASH = '\\';

    private final File zipFile;
    private ZipOutputStream zipStream;

    /**
     * Creates a new instance of this class.
     *
     * @param zipFile the zip file
     */
    public ZipFileWriter(final File zipFile) {
        this.zipFile = zipFile;
    }

    /**
     * Closes this writer.
     *
     * @throws IOException if the zip file cannot be completed
     */
    @Override
    public void close() throws IOException {
        try {
            // Closing may run more than once; a null stream means nothing was ever written, so no
            // zip file exists yet.
            if ( zipStream != null ) {
                zipStream.close();
            }
        }
        finally {
            // Cleared even when close fails, so a later addEntry opens the zip file anew and
            // overwrites it.
            zipStream = null;
        }
    }

    /**
     * Adds a file to this zip file.
     *
     * @param rootDirectory the root directory (used to determine the relative path)
     * @param fileToCopy    the file to add
     *
     * @throws IOException if adding the file has failed
     */
    public void add(final File rootDirectory, final File fileToCopy) throws IOException {

        if ( rootDirectory != null ) {
            // The relative path is resolved against the root again in the other overload, which
            // also strips the root prefix from entry names.
            add(rootDirectory, FileTool.getRelativePath(rootDirectory, fileToCopy));
        }
        else {
            add(null, fileToCopy.getPath());
        }
    }

    /**
     * Adds a file to this zip file.
     *
     * @param rootDirectory the root directory (used to determine the relative path)
     * @param relativeName  the relative path of the file to copy
     *
     * @throws IOException if adding the file has failed
     */
    public void add(final File rootDirectory, final String relativeName) throws IOException {

        final File file;
        int rootDirectoryLength;
        if ( rootDirectory == null ) {
            file = new File(relativeName);
            // A value of -1 marks that no prefix is stripped, so entries keep the full path of the
            // file as given.
            rootDirectoryLength = -1;
        }
        else {
            file = new File(rootDirectory, relativeName);
            // The extra one skips the separator after the root, so for root "docs" and file
            // "docs/a.txt" the entry becomes "a.txt".
            rootDirectoryLength = rootDirectory.getPath().length() + 1;
        }
        if ( !file.exists() ) {
            throw new FileNotFoundException(Text.get("Msg|FileNotFound", file));
        }
        // A directory expands to itself and its contents, and every one of them becomes its own
        // entry.
        for ( File f : FileTool.getFilesAndDirectories(file) ) {
            String entryName = f.getPath();
            if ( rootDirectoryLength > entryName.length() ) {
                // The root directory itself has no name relative to the root
                continue;
            }
            if ( rootDirectoryLength != -1 ) {
                entryName = entryName.substring(rootDirectoryLength);
            }
            if ( f.isDirectory() ) {
                // A trailing separator is how a zip marks a directory entry; addEntry turns it
                // into a forward slash.
                entryName = entryName + File.separator;
            }
            addEntry(f, entryName);
        }
    }

    /**
     * Adds the given file and entry name to the zip file.
     * <p>
     * If the file is a directory or an empty file, then an entry will be added with an empty content.
     *
     * @param file      the file to add
     * @param entryName the name of this file in the zip file
     * @throws IOException if adding the entry has failed
     */
    public void addEntry(final File file, final String entryName) throws IOException {

        if ( !file.exists() ) {
            throw new FileNotFoundException(Text.get("Msg|FileNotFound", file));
        }
        // Zip entry names use forward slashes, so Windows backslashes are converted.
        final ZipEntry zipEntry = new ZipEntry(entryName.replace(BACKSLASH, SLASH));
        zipEntry.setLastModifiedTime(FileTime.fromMillis(file.lastModified()));
        // A STORED entry must have size and CRC set before putNextEntry; for empty content both
        // are zero.
        if ( file.isDirectory() || file.length() == 0 ) {
            zipEntry.setMethod(ZipEntry.STORED);
            zipEntry.setSize(0);
            zipEntry.setCrc(0L);
        }
        final byte[] data;
        if ( file.isDirectory() || file.length() == 0 ) {
            data = new byte[0];
        }
        else {
            data = Files.readAllBytes(file.toPath());
        }
        addEntry(zipEntry, data);
    }

    /**
     * Adds the given zip entry and its data to the zip file.
     *
     * @param entry the entry to add
     * @param data  data of the entry
     * @throws IOException if adding the entry has failed
     */
    public void addEntry(final ZipEntry entry, final byte[] data) throws IOException {
        if ( zipStream == null ) {
            // The output file is created lazily on the first entry, so a writer that never adds
            // anything leaves no file behind.
            zipStream = new ZipOutputStream(new FileOutputStream(zipFile));
        }
        zipStream.putNextEntry(entry);
        zipStream.write(data, 0, data.length);
        zipStream.closeEntry();
    }

}
