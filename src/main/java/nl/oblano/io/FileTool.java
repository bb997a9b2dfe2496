package nl.oblano.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.AccessDeniedException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

import nl.oblano.text.DefaultTextHolder;
import nl.oblano.text.TemplateTextHolder;
import nl.oblano.text.TextHolder;
import nl.oblano.util.ApplicationException;
import nl.oblano.util.Cancellable;

public final class FileTool {

    /** Buffer size to use for copying files. */
    private static final int COPY_BUFFER_SIZE = 2048;

    /**
     * Indicates which file objects to return, files only,
     * directories only or both.
     */
    private enum FileObject {
        FILES_ONLY,
        DIRECTORIES_ONLY,
        FILES_AND_DIRECTORIES
    }

    /**
     * Create a new FileTool instance.
     */
    private FileTool() {
        // Do nothing
    }

    /**
     * Checks whether the file lies below one of the root directories of the default file system.
     *
     * @param file file to check
     *
     * @return {@code true} if the file is recognized, {@code false} otherwise
     */
    public static boolean isRecognized(File file) {
        Path path = file.toPath();
        for (Path root: FileSystems.getDefault().getRootDirectories()) {
            if (path.startsWith(root)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a list of <b>sub directories</b> and <b>sub files</b> in the given directory.
     * Returns an empty list if the directory is a file or if the list of <b>sub directories</b>
     * and <b>sub files</b> is {@code null}.
     *
     * @param directory File
     *
     * @return List of File
     */
    public static List<File> listFiles(File directory) {
        List<File> fileList;
        if (directory.isDirectory()) {
            File[] files = directory.listFiles();
            if (files != null) {
                fileList = Arrays.asList(files);
            } else {
                fileList = Collections.emptyList();
            }
        } else {
            fileList = Collections.emptyList();
        }
        return fileList;
    }

    /**
     * Returns a list of <b>sub directories</b> and <b>sub files</b> in the given directory filtered
     * by the given FileFilter. Returns an empty list if the directory is a file or if the list of
     * <b>sub directories</b> and files is {@code null}.
     *
     * @param directory File
     * @param filter Used to filter out files from the directory listing
     *
     * @return List of File
     */
    public static List<File> listFiles(File directory, FilenameFilter filter) {
        List<File> fileList;
        if (directory.isDirectory()) {
            File[] files = directory.listFiles(filter);
            if (files != null) {
                fileList = Arrays.asList(files);
            } else {
                fileList = Collections.emptyList();
            }
        } else {
            fileList = Collections.emptyList();
        }
        return fileList;
    }

    /**
     * Checks all parent files of given file whether it contains the given directory.
     *
     * @param directory Directory to check against
     * @param file File to check
     *
     * @return {@code true} if the directory is a parent of the file, {@code false} otherwise
     */
    public static boolean directoryIsParentOfFile(File directory, File file) {
        // Compares whole path name elements, not characters, so /a/bc is not below /a/b. The paths
        // are compared as given, without normalizing or resolving them.
        return !file.equals(directory) && file.toPath().startsWith(directory.toPath());
    }

    /**
     * Returns the path from the given base directory to the given file in unix format.
     *
     * @param baseDirectory Base directory
     * @param file File
     *
     * @return Path between the the given directory and the file
     *
     * @throws IllegalArgumentException if the file is not relative to the given base directory
     */
    public static String getPathBetween(File baseDirectory, File file) throws IllegalArgumentException {
        // Path.relativize throws IllegalArgumentException when only one path is absolute or the
        // roots differ. The result may contain ".." elements.
        return getNormalizedPath(baseDirectory.toPath().relativize(file.toPath()).toString());
    }

    /**
     * Returns the relative path of the given file in relation to the given base directory.
     *
     * <p>Example:<br>
     * Given {@code baseDirectory=/home/user/project} and
     * {@code file=/home/user/project/subproject/file.txt} the relative path = subproject/file.txt
     *
     * @param relativeToDirectory Directory the path must be relative to
     * @param file File
     *
     * @return Path from a given directory to the given file
     */
    public static String getRelativePath(File relativeToDirectory, File file) {
        Path fullPath = file.toPath();
        // The directory itself has an empty relative path.
        if (fullPath.getNameCount() == relativeToDirectory.toPath().getNameCount()) {
            return "";
        }
        // Drops as many leading name elements as the directory has. The names themselves are not
        // compared, so an unrelated file with a longer path still gives a result.
        Path relativePath = fullPath.subpath(relativeToDirectory.toPath().getNameCount(), fullPath.getNameCount());
        return relativePath.toString();
    }

    /**
     * Returns the relative path of the given file in relation to the given base directory.
     *
     * <p>Example:<br>
     * Given {@code baseDirectory=/home/user/project} and
     * {@code file=/home/user/project/subproject/file.txt} the relative path = subproject/file.txt
     *
     * @param relativeToDirectory Directory the path must be relative to
     * @param file File
     *
     * @return Path from a given directory to the given file
     */
    public static String getRelativeNormalizedPath(File relativeToDirectory, File file) {
        return getNormalizedPath(getRelativePath(relativeToDirectory, file));
    }

    /**
     * Returns the normalized version of a given file path.
     *
     * <p>Example:<br>
     * Given {@code inputPath=/home\\user} will return {@code outputPath=/home/user}
     *
     * @param file File with the path to normalize
     *
     * @return Not null but maybe empty string
     */
    public static String getNormalizedPath(File file) {
        return getNormalizedPath(file.getPath());
    }

    /**
     * Returns the normalized version of a given file path.
     *
     * <p>Example:<br>
     * Given {@code inputPath=/home\\user} will return {@code outputPath=/home/user}
     *
     * @param inputPath Path to normalize. This is <b>not</b> a path to an object in the
     *     file system
     *
     * @return Not null but maybe empty string
     */
    public static String getNormalizedPath(String inputPath) {
        // Only backslashes become slashes. No "." or ".." segments are resolved.
        return inputPath.replace("\\", "/");
    }

    /**
     * Prepares the backup file to be saved.
     *
     * @param dataFile File
     * @param maximumBackups Maximum number of backups to store. If maximumBackups is zero or less
     *     then the number of backups will default to one.
     * @return Prepared backup file
     */
    public static File prepareBackupFile(File dataFile, int maximumBackups) {

        if (maximumBackups < 1) {
            maximumBackups = 1;
        }

        String dataFilePath = dataFile.getPath();
        File backupFile = new File(dataFilePath + ".#save#");

        // Make a list of backup files
        List<File> backupFileList = new ArrayList<>();
        // Build maximumBackups + 10 names so that leftover backups from an earlier, larger limit
        // are also found and removed. With maximumBackups=3 the names are .#save#, .#save-1# up to
        // .#save-12#.
        while (backupFileList.size() < maximumBackups + 10) {
            backupFileList.add(backupFile);
            backupFile = new File(dataFilePath + ".#save-" + backupFileList.size() + "#");
        }

        // Remove old backups which are now surplus
        File fileToRemove;
        // Delete every slot from the end down to index maximumBackups - 1, so the oldest kept
        // backup is dropped to make room for the shift. With maximumBackups=3 this deletes indices
        // 12 down to 2.
        for (int i = backupFileList.size() - 1; i > maximumBackups - 2; i--) {
            fileToRemove = backupFileList.get(i);
            if (fileToRemove.exists()) {
                fileToRemove.delete();
            }
        }

        // Shift the remaining backups one position up
        File target, source;
        // Shift from the highest slot downward so that no rename overwrites a backup before it has
        // itself been moved. With maximumBackups=1 this loop does not run and slot 0 is only freed
        // by the delete above.
        for (int i = maximumBackups - 1; i > 0; i--) {
            target = backupFileList.get(i);
            source = backupFileList.get(i - 1);
            if (source.exists()) {
                source.renameTo(target);
            }
        }

        // Slot 0 is now free and the caller writes the new backup there. The return values of
        // delete and renameTo are ignored, so a failed step is not reported.
        return backupFileList.get(0);
    }

    /**
     * Returns the SHA-256 checksum of the given file.
     *
     * @param file File to return checksum of
     *
     * @return SHA-256 checksum of the given file
     *
     * @throws NoSuchAlgorithmException if not such algorithm exists
     * @throws IOException if an I/O error occurs
     */
    public static String getFileChecksumSha256(File file) throws NoSuchAlgorithmException, IOException {
        return getFileChecksum(MessageDigest.getInstance("SHA-256"), file);
    }

    /**
     * Returns the checksum of the given file.
     *
     * @param digest Message digest to use
     * @param file File to return checksum of
     *
     * @return Checksum of the given file
     *
     * @throws IOException if an I/O error occurs
     */
    public static String getFileChecksum(MessageDigest digest, File file) throws IOException {
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            byte[] byteArray = new byte[1024];
            int bytesCount = 0;
            while ((bytesCount = fileInputStream.read(byteArray)) != -1) {
                digest.update(byteArray, 0, bytesCount);
            }
        }
        byte[] bytes = digest.digest();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Adding 0x100 forces three hex digits, and substring(1) drops the leading one,
            // keeping the zero padding. Byte 0x0A gives "10a" and then "0a".
            sb.append(Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1));
        }
        // The digest is returned as uppercase hex, so SHA-256 always gives 64 characters.
        return sb.toString().toUpperCase();
    }

    /**
     * Returns a checksum computed with CRC32.
     *
     * @param file File to compute checksum for
     *
     * @return CRC32 checksum for given file
     *
     * @throws IOException if an I/O error occurs
     */
    public static long createChecksum(File file) throws IOException {
        try (CheckedInputStream checkedStream = new CheckedInputStream(new FileInputStream(file), new CRC32());
             BufferedInputStream bufferedInputStream = new BufferedInputStream(checkedStream)) {
            // Each byte read passes through the CheckedInputStream, so the CRC is complete only
            // after the whole file has been read.
            while (bufferedInputStream.read() != -1) {
                // Read file in completely
            }
            return checkedStream.getChecksum().getValue();
        }
    }

    /**
     * Returns the file name extension of a given File.
     *
     * @param file File to return the file name extension for
     *
     * @return File name extension
     */
    public static String getExtension(File file) {
        return getExtension(file.getName());
    }

    /**
     * Returns the file extension of a given filename.
     *
     * @param filename Complete filename with extension
     *
     * @return Returns extension of filename, null if no extension is present
     */
    public static String getExtension(String filename) {
        String ext = null;
        // Only the last dot counts, so "a.tar.gz" gives "gz". A trailing dot gives an empty
        // string, and a leading dot as in ".profile" gives "profile".
        int i = filename.lastIndexOf('.');
        if (i == -1) {
            ext = null;
        } else {
            ext = filename.substring(i + 1);
        }
        return ext;
    }

    /**
     * Returns the name without extension of a given File.
     *
     * @param file File to return the name without extension for
     *
     * @return Name without extension
     */
    public static String getFilenameWithoutExtension(File file) {
        return getFilenameWithoutExtension(file.getName());
    }

    /**
     * Returns the filename without extension of a given String.
     *
     * @param fileName Name of the file including the extension
     *
     * @return Name without extension
     */
    public static String getFilenameWithoutExtension(String fileName) {
        String filenameWithoutExtension = null;
        // Uses the same last-dot rule as getExtension, so ".profile" gives an empty name.
        int i = fileName.lastIndexOf('.');
        if (i == -1) {
            filenameWithoutExtension = fileName;
        } else {
            filenameWithoutExtension = fileName.substring(0, i);
        }
        return filenameWithoutExtension;
    }

    /**
     * Returns the java file object which encloses the given class.
     *
     * @param clazz Class
     *
     * @return File object
     */
    public static File getEnclosingFile(Class<?> clazz) {
        URL url = clazz.getProtectionDomain().getCodeSource().getLocation();
        return UrlTool.getFile(url);
    }

    /**
     * Returns the directory which holds the temporary files.
     *
     * @return Temporary directory
     */
    public static File getTemporaryDirectory() {
        return new File(System.getProperty("java.io.tmpdir"));
    }

    /**
     * Checks if a directory is empty. If the given argument is not a directory the method returns
     * false.
     *
     * @param directory directory
     *
     * @return {@code true} if the directory is empty, {@code false} otherwise
     */
    public static boolean isEmptyDirectory(File directory) {
        // A directory whose listing fails counts as empty, because listFiles returns an empty list
        // then.
        return directory.isDirectory() && listFiles(directory).isEmpty();
    }

    /**
     * Checks if a directory is non empty. If the given argument is not a directory the method returns
     * false.
     *
     * @param directory directory
     *
     * @return {@code true} if the directory is not empty, {@code false} otherwise
     */
    public static boolean isNonEmptyDirectory(File directory) {
        return directory.isDirectory() && !listFiles(directory).isEmpty();
    }

    /**
     * Creates a directory. If the directory already exists, this method will just return. If
     * parent directories are needed they will be created as well.
     *
     * @param directory Directory to create
     *
     * @throws ApplicationException if the directory cannot be created
     */
    public static void createDirectory(File directory) throws ApplicationException {
        if (!directory.isDirectory()) {

            try {
                // createDirectories also creates any missing parents and does not fail if the
                // directory was created in the meantime.
                Files.createDirectories(directory.toPath());
            } catch (Exception exc) {

                TextHolder message = new DefaultTextHolder("Msg|FailedToCreateDirectory", directory);
                if (exc instanceof AccessDeniedException) {
                    message = new TemplateTextHolder("{0} ({1})", message, new DefaultTextHolder("Msg|AccessDenied"));
                }

                throw new ApplicationException(message, exc);
            }
        }
    }

    /**
     * Copies the entire contents of one file to another file.
     *
     * @param origin File
     * @param target File
     *
     * @throws ApplicationException if the origin is not a file or if the target is a directory
     * @throws IOException if an I/O error occurs
     */
    public static void copy(File origin, File target) throws ApplicationException, IOException {
        // Copying a file onto itself does nothing. The equality is by abstract path, so two
        // different spellings of the same file still reach Files.copy.
        if (!origin.equals(target)) {
            // Test origin
            if (!origin.isFile()) {
                throw new ApplicationException(new DefaultTextHolder("Msg|NotAFile", origin));
            }
            // Test target
            if (target.isDirectory()) {
                throw new ApplicationException(new DefaultTextHolder("Msg|NotAFile", target));
            }

            // Create directories
            FileTool.createDirectory(target.getAbsoluteFile().getParentFile());

            // Copy
            Files.copy(origin.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Copies all the contents from one stream to a destination stream.
     *
     * @param originStream Source stream
     * @param targetStream Targeted stream
     *
     * @throws IOException if an I/O error occurs
     */
    public static void copy(InputStream originStream, OutputStream targetStream)
            throws IOException {
        // Closing both buffered wrappers also closes the caller's origin and target streams.
        try (BufferedInputStream reader = new BufferedInputStream(originStream);
             BufferedOutputStream writer = new BufferedOutputStream(targetStream)) {
            byte[] b = new byte[COPY_BUFFER_SIZE];
            int n;
            while ((n = reader.read(b, 0, COPY_BUFFER_SIZE)) != -1) {
                writer.write(b, 0, n);
            }
            writer.flush();
        }
    }

    /**
     * Copies the entire contents of a file to a directory. The integrity of the file is kept.
     *
     * @param origin File
     * @param toDirectory Directory
     *
     * @throws ApplicationException if the origin is not a file or the target is not a directory
     * @throws IOException if an I/O error occurs
     */
    public static void copyToDirectory(File origin, File toDirectory) throws ApplicationException, IOException {

        // Test origin
        if (!origin.isFile()) {
            throw new ApplicationException(new DefaultTextHolder("Msg|NotAFile", origin));
        }
        // Test target
        if (toDirectory.isFile()) {
            throw new ApplicationException(new DefaultTextHolder("Msg|NotADirectory", toDirectory));
        }

        // Test if origin and target are not the same file
        File targetFile = new File(toDirectory, origin.getName());
        // Refuses to copy into the directory the file already lives in, which would make the file
        // its own source and target.
        if (origin.equals(targetFile)) {
            throw new ApplicationException(new DefaultTextHolder("Msg|CannotCopyFileToItself"));
        }

        // Create directories in target
        createDirectory(toDirectory);

        // Copy
        Files.copy(origin.toPath(), targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Copies a directory to a new directory preserving the directory structure.
     *
     * @param origin Directory to copy
     * @param toDirectory Directory to copy contents of origin into
     *
     * @throws ApplicationException if the origin or target are not directories
     * @throws IOException if an I/O error occurs
     */
    public static void copyDirectory(File origin, File toDirectory) throws ApplicationException, IOException {
        copyDirectory(origin, toDirectory, new NoFilter());
    }

    /**
     * Copies a directory to a new directory preserving the directory structure.
     *
     * @param origin Directory to copy
     * @param toDirectory Directory to copy directory to
     * @param filter Selects the files and directories to copy
     *
     * @throws ApplicationException if the origin or target are not directories
     * @throws IOException if an I/O error occurs
     */
    public static void copyDirectory(File origin, File toDirectory, FileFilter filter)
            throws ApplicationException, IOException {

        // Test origin
        if (!origin.isDirectory()) {
            throw new ApplicationException(new DefaultTextHolder("Msg|NotADirectory", origin));
        }
        // Test target
        if (toDirectory.isFile()) {
            throw new ApplicationException(new DefaultTextHolder("Msg|NotADirectory", toDirectory));
        }

        // Create target directory
        File newTargetDirectory = new File(toDirectory, origin.getName());
        createDirectory(newTargetDirectory);

        // Copy contents of directory
        copyDirectoryContents(origin, newTargetDirectory, filter);
    }

    /**
     * Copies all the contents of a directory to another existing directory preserving the
     * directory structure.
     *
     * @param origin Directory to copy
     * @param toDirectory Directory to copy contents of origin into
     *
     * @throws ApplicationException if the origin or target are not directories
     * @throws IOException if an I/O error occurs
     */
    public static void copyDirectoryContents(File origin, File toDirectory)
            throws ApplicationException, IOException {
        copyDirectoryContents(origin, toDirectory, new NoFilter());
    }

    /**
     * Copies all the contents of a directory to another existing directory preserving the
     * directory structure.
     *
     * @param origin Directory to copy
     * @param toDirectory Directory to copy contents of origin into
     * @param filter Selects the files and directories to copy
     *
     * @throws ApplicationException if the origin or target are not directories
     * @throws IOException if an I/O error occurs
     */
    public static void copyDirectoryContents(File origin, File toDirectory, FileFilter filter)
            throws ApplicationException, IOException {

        // Test origin
        if (!origin.isDirectory()) {
            throw new ApplicationException(new DefaultTextHolder("Msg|NotADirectory", origin));
        }
        // Test target
        if (!toDirectory.isDirectory()) {
            throw new ApplicationException(new DefaultTextHolder("Msg|NotADirectory", toDirectory));
        }

        // Copy files
        File[] files = origin.listFiles(filter);
        // listFiles returns null for an unreadable directory, and iterating over that throws
        // NullPointerException. The filter is applied at every level, to directories as well as to
        // files.
        for (File file : files) {
            if (file.isDirectory()) {
                File newTargetDirectory = new File(toDirectory, file.getName());
                createDirectory(newTargetDirectory);
                copyDirectoryContents(file, newTargetDirectory, filter);
            } else {
                // copyToDirectory creates the directory again if needed and replaces any existing
                // file of the same name.
                copyToDirectory(file, toDirectory);
            }
        }
    }

    /**
     * Returns all files in a given directory and its subdirectories in a list.
     *
     * @param directory Directory to read files from
     *
     * @return List with files in a directory
     */
    public static List<File> getFiles(File directory) {
        return getFileObjects(directory, FileObject.FILES_ONLY);
    }

    /**
     * Returns all subdirectories in a given directory and its subdirectories in a list.
     *
     * @param directory Directory to read subdirectories from
     *
     * @return List of subdirectories
     */
    public static List<File> getDirectories(File directory) {
        return getFileObjects(directory, FileObject.DIRECTORIES_ONLY);
    }

    /**
     * Returns all files and subdirectories in a given directory and its subdirectories in a list.
     *
     * @param directory Directory to read files and subdirectories from
     *
     * @return List with files and subdirectories
     */
    public static List<File> getFilesAndDirectories(File directory) {
        return getFileObjects(directory, FileObject.FILES_AND_DIRECTORIES);
    }

    /**
     * Renames a file to the given name.
     *
     * @param file File to rename
     * @param newName New name of file
     *
     * @return The renamed file
     *
     * @throws ApplicationException if the file cannot be renamed to the new name
     */
    public static File renameFile(File file, String newName) throws ApplicationException{
        File newFile = file.toPath().resolveSibling(newName).toFile();
        return renameFile(file, newFile);
    }

    /**
     * Renames a file to a file with the given path.
     *
     * @param file File to rename
     * @param newFile To new file of file
     *
     * @return Renamed file
     *
     * @throws ApplicationException if the file cannot be renamed to the new name
     */
    public static File renameFile(File file, File newFile) throws ApplicationException{
        File result = null;
        try {
            // Files.move fails if newFile already exists, because no REPLACE_EXISTING option is
            // given.
            Path path = Files.move(file.toPath(), newFile.toPath());
            result = path.toFile();
        } catch (Exception exc) {

            TextHolder message = new DefaultTextHolder("Msg|FailedToRenameFile");
            if (exc instanceof AccessDeniedException) {
                message = new TemplateTextHolder("{0} ({1})", message, new DefaultTextHolder("Msg|AccessDenied"));
            }

            throw new ApplicationException(message, exc);

        }
        return result;
    }

    /**
     * Deletes a file.
     *
     * @param file File to delete
     *
     * @throws ApplicationException if the file cannot be deleted
     */
    public static void removeFile(File file) throws ApplicationException {
        try {
            Files.delete(file.toPath());
        } catch (Exception exc) {

            TextHolder message = new DefaultTextHolder("Msg|FailedToRemove", file);
            if (exc instanceof AccessDeniedException) {
                message = new TemplateTextHolder("{0} ({1})", message, new DefaultTextHolder("Msg|AccessDenied"));
            }

            throw new ApplicationException(message, exc);
        }
    }

    /**
     * Deletes a directory. The directory will be emptied before it is deleted.
     * Throws if the directory cannot be deleted.
     *
     * @param directory Directory to delete
     *
     * @throws ApplicationException if the directory exists and cannot be deleted
     */
    public static void removeDirectory(File directory) throws ApplicationException {
        if (!directory.isDirectory()) {
            return;
        }

        cleanUpDirectory(directory);
        removeFile(directory);
    }

    /**
     * Cleans up a given directory. All files in the given directory, including subdirectories will
     * be removed. Does not remove the directory itself. This method will not throw an exception if
     * the directory does not exist.
     *
     * @param directory Directory to clean up
     *
     * @return {@code true} if the clean up succeeded, {@code false} otherwise
     *
     * @throws ApplicationException if the directory cannot be cleaned up
     */
    public static boolean cleanUpDirectory(File directory) throws ApplicationException {
        return cleanUpDirectory(directory, null);
    }

    /**
     * Cleans up a given directory. All files in the given directory, including subdirectories will
     * be removed. Does <b>not</b> remove the directory itself. This method will <b>not</b> throw
     * an exception if the directory does not exist.
     *
     * @param directory Directory to clean up
     * @param cancellable Allows cancelling the operation
     *
     * @return {@code true} if the clean up succeeded, {@code false} otherwise
     *
     * @throws ApplicationException if the directory cannot be cleaned up
     */
    public static boolean cleanUpDirectory(File directory, Cancellable cancellable) throws ApplicationException {
        try {
            return handleCleanUpDirectory(directory, cancellable);
        } catch (Exception exc) {

            TextHolder message = new DefaultTextHolder("Msg|FailedToCleanUpDirectory", directory);
            if (exc instanceof AccessDeniedException) {
                message = new TemplateTextHolder("{0} ({1})", message, new DefaultTextHolder("Msg|AccessDenied"));
            }

            throw new ApplicationException(message, exc);
        }
    }

    /**
     * Cleans a directory without deleting it.
     *
     * @param directory Directory to clean
     * @param cancellable to pause and stop (cancel) this action, may be null
     *
     * @return Returns true if all files in directory and its subdirectories are deleted
     *     successfully
     */
    private static boolean handleCleanUpDirectory(File directory, Cancellable cancellable) throws IOException {

        // If the directory does not exist, return true
        if (!directory.exists()) {
            return true;
        }

        // If the file is not a directory, return false
        if (!directory.isDirectory()) {
            return false;
        }

        // Return false if cancelled
        if (cancellable != null && cancellable.isCancelled()) {
            return false;
        }

        // Remove all files in the directory
        for (File file : listFiles(directory)) {
            if (cancellable != null && cancellable.isCancelled()) {
                return false;
            }
            if (file.isDirectory()) {
                handleCleanUpDirectory(file, cancellable);
                if (cancellable != null && cancellable.isCancelled()) {
                    return false;
                }
            }
            Files.delete(file.toPath());
        }

        // Emptiness is checked again, so entries created during the cleanup make the result false.
        return listFiles(directory).isEmpty();
    }

    /**
     * Returns the text in an input stream.
     *
     * @param inputStream input stream
     * @param charSet character set
     *
     * @return Not null but maybe an empty string.
     *
     * @throws IOException if an I/O error occurs
     */
    public static String readText(InputStream inputStream, Charset charSet) throws IOException {

        if (charSet == null) {
            charSet = StandardCharsets.UTF_8;
        }

        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, charSet))) {
            StringBuilder text = new StringBuilder();
            char[] buffer = new char[COPY_BUFFER_SIZE];
            int n;
            while ((n = reader.read(buffer, 0, COPY_BUFFER_SIZE)) != -1) {
                text.append(buffer, 0, n);
            }
            return text.toString();
        }
    }

    /**
     * Returns a list with lines from a text file.
     *
     * @param file File
     * @param maximumLines The number of lines to return
     * @param charSet character set
     *
     * @return Not null but maybe an empty list.
     *
     * @throws IOException if an I/O error occurs
     */
    public static List<String> readTextLines(File file, int maximumLines, Charset charSet) throws IOException{
        try (BufferedReader reader = Files.newBufferedReader(file.toPath(), charSet)) {
            List<String> lines = new ArrayList<>();
            String line;
            int i = 0;
            while (i < maximumLines && (line = reader.readLine()) != null) {
                lines.add(line);
                i++;
            }
            return lines;
        }
    }

    /**
     * Returns a list with lines from an input stream.
     *
     * @param inputStream Input stream
     * @param maximumLines The number of lines to return
     * @param charSet character set
     *
     * @return Not null but maybe an empty list.
     *
     * @throws IOException if an I/O error occurs
     */
    public static List<String> readTextLines(InputStream inputStream, int maximumLines, Charset charSet)
            throws IOException {

        if (charSet == null) {
            charSet = StandardCharsets.UTF_8;
        }

        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, charSet))) {
            List<String> lines = new ArrayList<>();
            String line;
            int i = 0;
            while (i < maximumLines && (line = reader.readLine()) != null) {
                lines.add(line);
                i++;
            }
            return lines;
        }
    }

    /**
     * Reads all bytes from an input stream and returns then as a byte array.
     *
     * @param inputStream Input stream
     *
     * @return A new byte array containing the read bytes
     *
     * @throws IOException if an I/O error occurs
     */
    public static byte[] readByteStream(InputStream inputStream) throws IOException {
        BytesOutputStream outputStream = null;
        try {
            // The caller's stream is not closed here; only the in-memory output is closed.
            BufferedInputStream input = new BufferedInputStream(inputStream);
            outputStream = new BytesOutputStream();
            byte buffer[] = new byte[COPY_BUFFER_SIZE];
            int n;
            while ((n = input.read(buffer, 0, COPY_BUFFER_SIZE)) != -1) {
                outputStream.write(buffer, 0, n);
            }
            return outputStream.toByteArray();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception exc) {
                // Ignore any exception
            }
        }
    }

    /**
     * Returns whether the given exception or one of its causes is caused by
     * access denied.
     *
     * @param exc Exception to check
     *
     * @return true if the exception is caused by access denied
     */
    public static boolean isCausedByAccessDenied(Exception exc) {
        Exception test = exc;
        while (test != null) {
            if (test instanceof AccessDeniedException) {
                return true;
            }
            if (test instanceof FileNotFoundException &&
                    test.getMessage().contains("Access is denied")) {
                return true;
            }
            // Walks the cause chain. A cause that is an Error or another non-Exception throwable
            // stops the walk.
            if (test.getCause() instanceof Exception e) {
                test = e;
            } else {
                test = null;
            }
        }
        return false;
    }

    /**
     * Returns all files and/or directories in a given directory, including its subdirectories in
     * a list.
     *
     * @param directory Directory to read the files and/or subdirectories from
     * @param mode User choice whether to return files only, directories only or both
     *
     * @return List with files and or directories
     */
    private static List<File> getFileObjects(File directory, FileObject mode) {
        List<File> returnList = new ArrayList<>();

        // Add if file is to be found
        if (directory.isFile() && (mode == FileObject.FILES_ONLY || mode == FileObject.FILES_AND_DIRECTORIES)) {
            returnList.add(directory);
        } else if (directory.isDirectory() &&
                (mode == FileObject.DIRECTORIES_ONLY || mode == FileObject.FILES_AND_DIRECTORIES)) {
            returnList.add(directory);
        }

        // Process the contents of a directory
        if (directory.isDirectory()) {
            for (File file : listFiles(directory)) {
                returnList.addAll(getFileObjects(file, mode));
            }
        }

        return returnList;
    }

    /**
     * File filter that accepts every file.
     */
    private static class NoFilter implements FileFilter {

        @Override
        public boolean accept(File pathname) {
            return true;
        }

    }

}
