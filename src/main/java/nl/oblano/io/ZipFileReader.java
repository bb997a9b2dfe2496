package nl.oblano.io;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import nl.oblano.text.Text;

/**
 * Reads a zip archive from a file or a stream and writes its entries to disk. Every file or
 * directory it writes is recorded in extractedFiles, which grows over repeated extract calls.
 */
public class ZipFileReader {

    private static final int BUFFER_SIZE = 8192;
    private static final char SLASH = '/';
    private static final char BACKSLASH = '\\';

    private File zipFile;
    private final List<File> extractedFiles;
    /**
     * Used only when zipFile is null. A stream can be read once, so a second extract on a
     * stream-built reader sees no entries.
     */
    private InputStream inStream;


    /**
     * Constructs the zip file reader for the given input stream.
     *
     * @param inputStream the input stream.
     */
    public ZipFileReader(final InputStream inputStream) {
        this.inStream = inputStream;
        this.extractedFiles = new ArrayList<>();
    }


    /**
     * Constructs the zip file reader.
     *
     * @param file   the zip file.
     */
    public ZipFileReader(final File file) {
        this.zipFile = file;
        this.extractedFiles = new ArrayList<>();
    }


    /**
     * Extracts all files from the zip archive.
     */
    public void extract() throws IOException {
        extract(null, null);
    }


    /**
     * Extracts all files from the zip archive.
     *
     * @param storageDirectory the directory to store the files in.
     */
    public void extract(final File storageDirectory) throws IOException {
        extract(storageDirectory, null);
    }


    /**
     * Extracts a certain file from the zip archive to the current directory.
     *
     * @param fileName the name of the file to extract.
     *
     * @return True if the file is found.
     */
    public boolean extract(final String fileName) throws IOException {
        return extract(null, fileName);
    }


    /**
     * Extracts a certain file from the zip archive.
     *
     * @param storageDirectory the directory to store the file in.
     * @param fileName         the name of the file to extract.
     *
     * @return True if the file is found.
     */
    public boolean extract(
            final File storageDirectory, final String fileName) throws IOException {

        if(fileName != null) {
            // Entry names in a zip use forward slashes, so a Windows-style name has to be
            // converted before it can match an entry.
            return extractZip(storageDirectory, fileName.replace(BACKSLASH, SLASH));
        } else {
            return extractZip(storageDirectory, null);
        }

    }


    /**
     * Returns the files that were extracted.
     *
     * @return the list with extracted files.
     */
    public List<File> getExtractedFiles() {
        return this.extractedFiles;
    }


    /**
     * Extracts the files from the zip archive.
     *
     * @param storageDirectory the directory to store the file in.
     * @param fileName    the entry to search for.
     */
    private boolean extractZip(final File storageDirectory,
                               final String fileName)
            throws IOException {

        // A null directory means the current working directory. A non-null path that is not an
        // existing directory is rejected before anything is read.
        if(storageDirectory != null && !storageDirectory.isDirectory()) {
            throw new FileNotFoundException(
                    Text.get("Msg|FileNotFound", storageDirectory));
        }

        boolean found = false;
        // With no name given every entry is wanted, so the result is true even for an empty
        // archive.
        if(fileName == null) {
            found = true;
        }

        ZipInputStream zipStream = null;
        try {
            if(this.zipFile == null) {
                zipStream = new ZipInputStream(this.inStream);
            } else {
                zipStream = new ZipInputStream(new FileInputStream(this.zipFile));
            }
            while(true) {
                ZipEntry zipEntry = zipStream.getNextEntry();
                if(zipEntry != null) {
                    String entryName = zipEntry.getName();
                    if(fileName != null) {
                        // Names are matched case-insensitively, and only the first matching entry
                        // is extracted.
                        if(!fileName.equalsIgnoreCase(entryName)) {
                            continue;
                        } else {
                            found = true;
                        }
                    }
                    File entryFile;
                    if(storageDirectory == null) {
                        entryFile = new File(entryName);
                    } else {
                        entryFile = new File(storageDirectory, entryName);
                    }
                    // Skip entries that would end up outside the target directory
                    File baseDirectory = storageDirectory == null ? new File(".") : storageDirectory;
                    // Comparing canonical paths resolves ".." segments and absolute entry names.
                    // An entry that resolves outside the base is skipped without being recorded.
                    if(!entryFile.getCanonicalFile().toPath().startsWith(baseDirectory.getCanonicalFile().toPath())) {
                        continue;
                    }
                    // For a directory entry the entry itself is the directory to create. For a
                    // file entry its parent directory is created instead.
                    File directory = new File(entryFile.getPath());
                    if(!zipEntry.isDirectory()) {
                        directory = directory.getParentFile();
                    }
                    if(directory != null && !directory.isDirectory()) {
                        Files.createDirectories(directory.toPath());
                    }
                    if(!zipEntry.isDirectory()) {
                        try(BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(entryFile))) {
                            byte[] buffer = new byte[BUFFER_SIZE];
                            int bytesRead;
                            // read returns -1 at the end of the current entry, not at the end of the
                            // archive, so only this entry's bytes are copied.
                            while((bytesRead = zipStream.read(buffer, 0, BUFFER_SIZE)) != -1) {
                                out.write(buffer, 0, bytesRead);
                            }
                        }
                    }
                    // Directory entries are recorded here as well as files.
                    this.extractedFiles.add(entryFile);
                    if(fileName != null && found) {
                        return found;
                    }
                } else {
                    break;
                }
            }
            return found;
        } finally {
            // Each close step gets its own try, so a failure in closeEntry still lets close run.
            // Both errors are suppressed so they cannot hide an exception thrown from the try
            // block.
            try {
                if(zipStream != null) {
                    zipStream.closeEntry();
                }
            } catch(Exception ignored) {}
            try {
                if(zipStream != null) {
                    zipStream.close();
                }
            } catch(Exception ignored) {}
        }

    }

}
