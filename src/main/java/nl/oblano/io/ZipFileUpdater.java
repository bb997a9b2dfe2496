package nl.oblano.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import nl.oblano.text.Text;

/**
 * This class creates, updates and adds entries to zip files.
 */
public class ZipFileUpdater {

    private final static char SLASH = '/';

    private final static char BACKSLASH = '\\';

    private final FileOutputStream outputStream;

    private final ZipOutputStream zipStream;

    /**
     * Creates and opens a zip file. It copies the old zip entries, if
     * any, to the new zip file.
     *
     * @param zipFile File name of the zip file
     *
     * @throws IOException if the zip file cannot be created
     */
    public ZipFileUpdater(File zipFile)
            throws IOException {

        // Move the old file, if any, to a backup file
        File sourceFile = getBackupFile(zipFile);
        // The moved original is deleted when the JVM exits.
        sourceFile.deleteOnExit();
        boolean update = zipFile.exists();
        if (update) {
            Files.move(zipFile.toPath(), sourceFile.toPath());
        }

        // Open outputStream as reference to new file
        outputStream = new FileOutputStream(zipFile);
        zipStream = new ZipOutputStream(outputStream);

        if (update) {
            try {
                // Open inputStream as reference to old file
                ZipInputStream inStream = new ZipInputStream(new FileInputStream(sourceFile));

                // Copy the contents of the old to the new file
                copy(inStream);
            } catch (IOException | RuntimeException exc) {
                // Puts the old file back in place of the partial new one
                outputStream.close();
                Files.move(sourceFile.toPath(), zipFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                throw exc;
            }
        }
    }

    /**
     * Adds a file to the zip file.
     *
     * @param fileName Name of the file
     *
     * @throws IOException If errors occur in writing to the zip file.
     */
    public void add(String fileName) throws IOException {
        add(null, fileName);
    }

    /**
     * Adds a file to the zip file.
     *
     * @param path Absolute path to the file to be added
     * @param fileName Name of the file
     *
     * @throws IOException If errors occur in writing to the zip file.
     */
    public void add(File path, String fileName) throws IOException {
        storeFile(path, fileName);
    }

    /**
     * Adds an entry to the zip file. It writes the byte array to the pointed zip entry.
     *
     * @param entry Zip entry
     * @param bytes Byte array corresponding to zip entry
     *
     * @throws IOException if the zip entry cannot be created
     */
    public synchronized void addEntry(ZipEntry entry, byte[] bytes) throws IOException {
        zipStream.putNextEntry(entry);
        zipStream.write(bytes, 0, bytes.length);
        zipStream.closeEntry();
    }

    /**
     * Closes the zip file. It should always be called at last so that the zip file can be closed
     * properly.
     *
     * @throws IOException if the zip file cannot be closed
     */
    public synchronized void close() throws IOException {
        zipStream.close();
        outputStream.close();
    }

    /**
     * Copies the entries in the old zip file to the new zip file.
     *
     * @param inStream The zip input stream from the old file
     *
     * @throws IOException if the file cannot be created
     */
    private void copy(ZipInputStream inStream)
            throws IOException {
        try {
            ZipEntry zipEntry;

            while ((zipEntry = inStream.getNextEntry()) != null) {
                // Directory entries are written with an empty body.
                byte[] bytes = new byte[0];

                // Directories have no contents
                if (!zipEntry.isDirectory()) {
                    // Get to the current zip entry's byte array
                    bytes = FileTool.readByteStream(inStream);
                }

                // Write the entry to the new zip file
                addEntry(zipEntry, bytes);
            }
        } finally {
            try {
                if (inStream != null) {
                    inStream.closeEntry();
                }
            } catch (IOException e) {
            }

            try {
                if (inStream != null) {
                    inStream.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Stores a files in the zip file.
     *
     * @param path    Absolute path to the files to be added
     * @param fileName       Name of the file
     *
     * @throws IOException If something goes wrong while working with the zip file
     */
    private void storeFile(File path, String fileName) throws IOException {
        File file;
        int pathLength = -1;

        if (path == null) {
            file = new File(fileName);
        } else {
            file = new File(path, fileName);
            // The +1 also strips the separator after the path, so entry names are relative to
            // path. With path "/data" and element "/data/x/y.txt" the entry is "x/y.txt".
            pathLength = path.getPath().length() + 1;
        }

        for (File element: FileTool.getFilesAndDirectories(file)) {
            String entry = element.getPath();
            if (pathLength > entry.length()) {
                // The path itself has no name relative to the path
                continue;
            }
            if (pathLength != -1) {
                entry = entry.substring(pathLength);
            }
            if (element.isDirectory()) {
                // A trailing separator marks a directory entry in the zip format. It is turned
                // into a slash below.
                entry += File.separator;
            }
            addToZip(element, entry.replace(BACKSLASH, SLASH));
        }
    }

    /**
     * Adds a file to the zip file.
     *
     * @param file         The file to be added to the zip file
     * @param zipEntryName Name of the file
     *
     * @throws java.io.IOException If errors occur in writing to the zip file.
     */
    private void addToZip(File file, String zipEntryName) throws IOException {
        if (!file.exists()) {
            throw new FileNotFoundException(Text.get("Msg|FileNotFound", file));
        }

        // Make a new ZIP entry for every file or directory
        ZipEntry entry = new ZipEntry(zipEntryName);
        entry.setTime(file.lastModified());

        // Directories' and 0 length files need to be stored and have their sizes set
        if (file.isDirectory() || file.length() == 0) {
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(0L);
            entry.setCrc(0L);
        }

        // Create the contents of the entry as a byte array
        byte[] contents = new byte[0];
        if (file.isFile() && file.length() > 0) {
            contents = Files.readAllBytes(file.toPath());
        }

        // Add the entry to the zip file
        addEntry(entry, contents);
    }

    /**
     * Returns the name of the backup file based on the name of the zip file. The name of the
     * backup name is the zip filename + extension .bak. A counter is added if more versions of
     * backup files exist.
     *
     * @param zipFile Zip file
     *
     * @return Backup file that does not exist yet
     */
    private static File getBackupFile(File zipFile) {
        File bakFile = new File(zipFile.getPath() + ".bak");
        int i = 1;
        // Tries .bak, then .bak1, .bak2 and so on, until a name that does not exist yet is found.
        while (bakFile.exists()) {
            bakFile = new File(zipFile.getPath() + ".bak" + i++);
        }
        return bakFile;
    }

}
