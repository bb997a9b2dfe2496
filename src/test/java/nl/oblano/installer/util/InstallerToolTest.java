/*
 * Exercises InstallerTool helpers and the Logger: directory creation that reports what it made,
 * MIME Base64 encoding of a file, line-ending conversion, Linux permissions, running a script as
 * the user, and appending to a log file. Tests that compare error messages first load the
 * installer text resources, because the InstallerException messages are taken from them. Parts
 * that need Linux, or /dev/full, are skipped through assumptions instead of failing on other
 * systems.
 */
package nl.oblano.installer.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Base64;
import java.util.List;

import nl.oblano.installer.InstallerConstants;
import nl.oblano.text.Text;
import nl.oblano.util.Environment;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InstallerToolTest {

    @TempDir
    File folder;

    @Test
    void createDirectoriesReturnsWhatItCreated() throws Exception {
        final File a = new File(folder, "a");
        final File c = new File(a, "b/c");
        // Creating a/b/c from nothing returns the three new directories from outermost to
        // innermost. A second call finds them all present and returns an empty list.
        assertEquals(List.of(a, new File(a, "b"), c), InstallerTool.createDirectories(c));
        assertTrue(c.isDirectory());
        assertEquals(List.of(), InstallerTool.createDirectories(c));
    }

    @Test
    void createDirectoriesBelowAFileFailsWithTheReason() throws Exception {
        Text.addResources(InstallerConstants.TEXT_RESOURCES);
        final File file = new File(folder, "file");
        Files.writeString(file.toPath(), "x");
        // The parent of target is a regular file, so the directory cannot be made, and the message
        // names the directory that failed.
        final File target = new File(file, "sub");
        final InstallerException exc = assertThrows(InstallerException.class,
                () -> InstallerTool.createDirectories(target));
        assertEquals("Failed to create directory " + target, exc.getMessage());
    }

    @Test
    void encodeToStringWritesMimeLinesOf76() throws Exception {
        final File file = new File(folder, "data.bin");
        // 150 bytes encode to 200 Base64 characters (150 / 3 * 4). MIME splits them into lines of
        // 76, 76 and 48, joined by CRLF, with no break after the last line.
        final byte[] data = new byte[150];
        for (int i = 0; i < data.length; i++) {
            // i * 7 wraps when cast to byte, which gives a spread of byte values, negatives
            // included.
            data[i] = (byte)(i * 7);
        }
        Files.write(file.toPath(), data);
        final String encoded = InstallerTool.encodeToString(file);
        final String[] lines = encoded.split("\r\n");
        assertEquals(3, lines.length);
        assertEquals(76, lines[0].length());
        assertEquals(76, lines[1].length());
        assertFalse(encoded.endsWith("\r\n"));
        assertArrayEquals(data, Base64.getMimeDecoder().decode(encoded));
    }

    @Test
    void convertFileFormatUsesTheLineEndingsOfThisSystem() throws Exception {
        final File file = new File(folder, "text.txt");
        // The input mixes CRLF, LF and a missing final line break. Afterwards every line ends with
        // the system separator, including the one added after "three".
        Files.writeString(file.toPath(), "one\r\ntwo\nthree");
        InstallerTool.convertFileFormat(file);
        final String end = Environment.isWindows() ? "\r\n" : "\n";
        assertEquals("one" + end + "two" + end + "three" + end, Files.readString(file.toPath()));

        Text.addResources(InstallerConstants.TEXT_RESOURCES);
        final File missing = new File(folder, "missing.txt");
        final InstallerException exc = assertThrows(InstallerException.class,
                () -> InstallerTool.convertFileFormat(missing));
        assertEquals("Failed to convert the file format of " + missing, exc.getMessage());

        // A full disk while writing keeps the file as it was
        assumeTrue(new File("/dev/full").exists());
        // The test expects conversion to write a sibling text.txt.tmp first. Linking that name to
        // /dev/full makes the write fail for lack of space, and the original content must remain.
        Files.createSymbolicLink(new File(folder, "text.txt.tmp").toPath(), Path.of("/dev/full"));
        assertThrows(InstallerException.class, () -> InstallerTool.convertFileFormat(file));
        assertEquals("one" + end + "two" + end + "three" + end, Files.readString(file.toPath()));
    }

    @Test
    void permissionsMakeAScriptThatRunsAsTheUser() throws Throwable {
        assumeTrue(Environment.isLinux() && InstallerSystem.getSudoUser() == null);
        final File marker = new File(folder, "marker");
        final File script = new File(folder, "script.sh");
        Files.writeString(script.toPath(), "#!/bin/sh\ntouch '" + marker + "'\n");
        // Permissions are octal strings in the manner of chmod: 640 gives the owner read and write
        // without execute, and 750 adds owner execute.
        InstallerTool.setLinuxFilePermissions(script, "640");
        assertFalse(script.canExecute());
        InstallerTool.setLinuxFilePermissions(script, "750");
        assertTrue(script.canExecute());
        Files.setPosixFilePermissions(script.toPath(), PosixFilePermissions.fromString("rwx------"));
        // Starting from rwx------, 705 means owner rwx, group nothing and others r-x, so read for
        // others must now be present.
        InstallerTool.setLinuxFilePermissions(script, "705");
        assertTrue(Files.getPosixFilePermissions(script.toPath()).contains(PosixFilePermission.OTHERS_READ));
        // The script creates the marker file, which proves that it ran.
        InstallerTool.runAsUser(script);
        assertTrue(marker.exists());
        // When not running under sudo, runAsAdministrator is expected to refuse with
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> InstallerTool.runAsAdministrator(script, "x"));
    }

    @Test
    void loggerAppendsToItsFile() throws Exception {
        // The log folder does not exist yet, so the Logger is expected to create it on the first
        // write.
        final Logger logger = new Logger(new File(folder, "log/test.log"));
        logger.logStart();
        logger.logMessage("first");
        logger.logMessage(new InstallerException("plain message"));
        logger.logMessage(new InstallerException("with cause", new IllegalStateException("cause")));
        final List<String> lines = Files.readAllLines(logger.getLogFile().toPath());
        // The line after the first is the separator from logStart, which begins with ten dashes.
        // Each message follows on its own line. An exception with a cause is written with its
        // stack trace, including a "Caused by" line.
        assertTrue(lines.get(1).startsWith("---------- "));
        assertEquals(List.of("first", "plain message"), lines.subList(2, 4));
        assertTrue(lines.get(4).contains("InstallerException: with cause"));
        assertTrue(lines.contains("Caused by: java.lang.IllegalStateException: cause"));
    }

}
