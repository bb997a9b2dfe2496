/*
 * Exercises the static helpers of FileTool inside a JUnit temporary folder: copying and reading
 * files, walking, relating and removing directory trees, the messages of failures, checksums,
 * rotating backup names and finding the location a class was loaded from. The installer text
 * resources are added once before all tests, because the failure messages asserted below are
 * expected in their English wording.
 */
package nl.oblano.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.CRC32;

import nl.oblano.installer.InstallerConstants;
import nl.oblano.text.Text;
import nl.oblano.util.ApplicationException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileToolTest {

    @TempDir
    File folder;

    @BeforeAll
    static void addTexts() {
        Text.addResources(InstallerConstants.TEXT_RESOURCES);
    }

    @Test
    void copiesRenamesListsAndRemovesFiles() throws Exception {
        final File source = new File(folder, "source");
        // The source folder does not exist yet, so createDirectory has to make the missing parent
        // as well as sub.
        FileTool.createDirectory(new File(source, "sub"));
        final File text = new File(source, "sub/text.txt");
        Files.writeString(text.toPath(), "line 1\nline 2\nline 3\n");
        final File copy = new File(folder, "copy/text.txt");
        // The copy folder does not exist either; copy creates it before writing the file.
        FileTool.copy(text, copy);
        // With a null charset the whole content, newlines included, comes back unchanged.
        assertEquals("line 1\nline 2\nline 3\n", FileTool.readText(new FileInputStream(copy), null));
        // Only the first 2 of the 3 lines are read, without their line ends.
        assertEquals(List.of("line 1", "line 2"), FileTool.readTextLines(copy, 2, StandardCharsets.UTF_8));
        // A bare name has no parent folder and resolves against the working directory; the finally
        // block removes it again.
        final File bare = new File("FileToolTest.copy");
        try {
            FileTool.copy(text, bare);
            assertTrue(bare.isFile());
        } finally {
            bare.delete();
        }

        final File target = new File(folder, "target");
        FileTool.createDirectory(target);
        // copyDirectory places the source folder itself inside the target, which gives
        // target/source/sub/text.txt.
        FileTool.copyDirectory(source, target);
        final File copied = new File(target, "source/sub/text.txt");
        assertTrue(copied.isFile());
        // getFiles walks the whole tree and returns files only, here the single copied text file.
        assertEquals(Set.of(copied), new HashSet<>(FileTool.getFiles(target)));
        // Below target there are only source and sub, so the count of 3 includes target itself.
        assertEquals(3, FileTool.getDirectories(target).size());
        // Relative paths use forward slashes regardless of the platform separator.
        assertEquals("source/sub/text.txt", FileTool.getRelativePath(target, copied));
        // From target the copy lies one level up and then down into copy, hence the leading "..".
        assertEquals("../copy/text.txt", FileTool.getPathBetween(target, copy));
        assertEquals("a/b", FileTool.getNormalizedPath("a\\b"));
        assertTrue(FileTool.directoryIsParentOfFile(target, copied));
        assertEquals("txt", FileTool.getExtension(copied));
        assertEquals("text", FileTool.getFilenameWithoutExtension(copied));

        // renameFile keeps the parent folder and returns the File under its new name.
        final File renamed = FileTool.renameFile(copy, "renamed.txt");
        assertEquals(new File(folder, "copy/renamed.txt"), renamed);
        FileTool.removeFile(renamed);
        // Removing the only file leaves the copy folder empty.
        assertTrue(FileTool.isEmptyDirectory(renamed.getParentFile()));
        assertTrue(FileTool.cleanUpDirectory(target));
        FileTool.removeDirectory(source);
        assertFalse(source.exists());

        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The stream copy transfers all 3 bytes to the output.
        FileTool.copy(new ByteArrayInputStream(new byte[] { 1, 2, 3 }), output);
        assertEquals(3, output.size());
        assertEquals(3, FileTool.readByteStream(new ByteArrayInputStream(new byte[] { 1, 2, 3 })).length);
    }

    @Test
    void failuresNameTheFile() throws Exception {
        // The expected messages below are built from File.toString, so they carry the full path in
        // the temporary folder.
        final File missing = new File(folder, "missing.txt");
        ApplicationException exc = assertThrows(ApplicationException.class,
                () -> FileTool.copy(missing, new File(folder, "copy.txt")));
        assertEquals(missing + " is not a file", exc.getMessage());

        final File file = new File(folder, "file.txt");
        Files.writeString(file.toPath(), "x");
        // The file already lies in folder, so copying it there would target the same file.
        exc = assertThrows(ApplicationException.class, () -> FileTool.copyToDirectory(file, folder));
        assertEquals("Cannot copy a file to itself", exc.getMessage());
        exc = assertThrows(ApplicationException.class, () -> FileTool.copyDirectory(file, folder));
        assertEquals(file + " is not a directory", exc.getMessage());
        final File other = new File(folder, "other.txt");
        Files.writeString(other.toPath(), "y");
        // Renaming onto a file that already exists fails rather than replacing it.
        exc = assertThrows(ApplicationException.class, () -> FileTool.renameFile(file, other));
        assertEquals("Failed to rename file", exc.getMessage());
        // Removing a file that does not exist is an error that names the path.
        exc = assertThrows(ApplicationException.class, () -> FileTool.removeFile(missing));
        assertEquals("Failed to remove " + missing, exc.getMessage());
    }

    @Test
    void checksums() throws Exception {
        final File file = new File(folder, "abc.txt");
        Files.writeString(file.toPath(), "abc");
        // The expected value is the upper-case hex SHA-256 digest of the three bytes written
        // above.
        assertEquals("BA7816BF8F01CFEA414140DE5DAE2223B00361A396177A9CB410FF61F20015AD",
                FileTool.getFileChecksumSha256(file));
        final CRC32 crc = new CRC32();
        crc.update("abc".getBytes());
        // createChecksum returns the same value as a CRC32 computed over the file's bytes.
        assertEquals(crc.getValue(), FileTool.createChecksum(file));
    }

    @Test
    void backupFilesRotate() throws Exception {
        final File data = new File(folder, "data.xml");
        // Each call returns the name under which to write the newest backup after shifting the
        // older ones; with a limit of 3 the fourth call leaves backups 4, 3 and 2, and backup 1 is
        // gone.
        for (int i = 1; i <= 4; i++) {
            Files.writeString(FileTool.prepareBackupFile(data, 3).toPath(), "backup " + i);
        }
        assertEquals("backup 4", Files.readString(new File(folder, "data.xml.#save#").toPath()));
        assertEquals("backup 3", Files.readString(new File(folder, "data.xml.#save-1#").toPath()));
        assertEquals("backup 2", Files.readString(new File(folder, "data.xml.#save-2#").toPath()));
        // Exactly three files remain: the oldest backup was dropped and data.xml itself was never
        // created.
        assertEquals(3, FileTool.listFiles(folder).size());
    }

    @Test
    void enclosingFileOfAClassIsItsClassFolder() {
        final File file = FileTool.getEnclosingFile(FileTool.class);
        // Run from compiled classes, the returned root folder followed by the package path leads
        // to the class file.
        assertTrue(new File(file, "nl/oblano/io/FileTool.class").isFile());
    }

}
