/*
 * Checks system-dependent names and places used by the installer, and that Linux shortcuts are
 * written as desktop entry files. Installer names get an extension per operating system group, and
 * the uninstaller files have fixed names. The temporary directory is a fixed-name subfolder of the
 * system one, and loggers from createLogger write there. The shortcut test runs only on Linux when
 * not under sudo. It points user.name at an unknown user for its duration and restores it in
 * finally.
 */
package nl.oblano.installer.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import nl.oblano.installer.data.Shortcut;
import nl.oblano.io.FileTool;
import nl.oblano.util.Environment;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InstallerSystemTest {

    @TempDir
    File folder;

    @Test
    void namesRootAndTemporaryFolderFollowTheSystem() {
        // The name is the package, a dash and the version, then .exe for Windows or .sh for Linux:
        // "App" and "1.2" give App-1.2.exe.
        assertEquals("App-1.2.exe", InstallerSystem.getInstallerName("App", "1.2", Environment.OsGroup.WINDOWS));
        assertEquals("App-1.2.sh", InstallerSystem.getInstallerName("App", "1.2", Environment.OsGroup.LINUX));
        assertEquals("App-1.2.jar", InstallerSystem.getInstallerJarName("App", "1.2"));
        assertEquals("Uninstaller.command", InstallerSystem.getUninstallerName(Environment.OsGroup.MAC));
        assertEquals("Uninstaller.data", InstallerSystem.getUninstallerDataFileName());
        assertEquals("Uninstaller.jar", InstallerSystem.getUninstallerJarName());
        assertEquals(new File(FileTool.getTemporaryDirectory(), "QzBaq1287401"), InstallerSystem.getTemporaryDirectory());
        // The default root is compared with the user home only on Linux without a sudo user, where
        // that is the expected case.
        if (Environment.isLinux() && InstallerSystem.getSudoUser() == null) {
            assertEquals(Environment.getUserHome(), InstallerSystem.getDefaultRoot());
        }
        final Logger logger = InstallerSystem.createLogger("InstallerSystemTest.log");
        assertEquals(new File(InstallerSystem.getTemporaryDirectory(), "InstallerSystemTest.log"), logger.getLogFile());
    }

    @Test
    void linuxShortcutsFallBackToTheDesktopFolderOfThePackage() throws Exception {
        assumeTrue(Environment.isLinux() && InstallerSystem.getSudoUser() == null);
        final String user = System.getProperty("user.name");
        // A user without a home folder, so nothing is written outside the test folder
        System.setProperty("user.name", "no-such-user-" + System.nanoTime());
        try {
            final Shortcut shortcut = new Shortcut("My App", "bin/app", "logo.png", "a.b.Main", "app.desktop", "linux");
            // With no usable user desktop, addShortcuts is expected to fall back to a "desktop"
            // folder inside the package folder. It returns the folder it created first, then the
            // entry file.
            final List<File> files = InstallerSystem.addShortcuts(folder, List.of(shortcut));
            final File desktop = new File(folder, "desktop");
            assertEquals(List.of(desktop, new File(desktop, "app.desktop")), files);
            final List<String> lines = Files.readAllLines(files.get(1).toPath());
            // Exec is the quoted absolute path built from the package folder and the shortcut's
            // relative path. StartupWMClass is the main class with dots turned into dashes, so
            // a.b.Main becomes a-b-Main.
            assertTrue(lines.contains("Exec=\"" + folder + "/bin/app\""));
            assertTrue(lines.contains("StartupWMClass=a-b-Main"));
        } finally {
            // Restoring the property in finally keeps the fake user name out of later tests, even
            // when an assertion fails.
            System.setProperty("user.name", user);
        }
    }

}
