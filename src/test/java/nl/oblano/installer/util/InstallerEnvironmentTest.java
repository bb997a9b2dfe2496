/*
 * Checks the file locations derived by the product, package and installer environments. Writing a
 * registry file in the folder above the classes location makes ProductEnvironment treat that
 * folder as product home, outside development mode. Config, logo and log files, and a per-user
 * administration folder, are then expected under fixed names. The registry file is deleted in a
 * finally block, so later tests do not find a product home. Last, the deliver directories are
 * checked below a target base directory that the test sets.
 */
package nl.oblano.installer.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Files;

import nl.oblano.io.FileTool;
import nl.oblano.util.Environment;
import nl.oblano.util.PackageEnvironment;
import nl.oblano.util.ProductEnvironment;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InstallerEnvironmentTest {

    @TempDir
    File folder;

    @Test
    void productHomeIsFoundThroughItsRegistryFile() throws Exception {
        // The search starts beside the folder that holds the classes
        final File home = FileTool.getEnclosingFile(ProductEnvironment.class).getParentFile();
        final File registry = ProductEnvironment.getRegistryFile(home);
        // The registry file holds the product name, and "TestProduct" comes back as the user
        // administration folder ".TestProduct" in the home directory.
        Files.writeString(registry.toPath(), "TestProduct\n");
        try {
            assertEquals(home, ProductEnvironment.getHome());
            assertFalse(ProductEnvironment.isDevelopment());
            final File config = new File(home, "config");
            // Package files take the package name as a prefix: "Tool" gives ToolData.xml in
            // config, logo/ToolScreen.png, log/Tool.log and ToolFileHistory.xml.
            assertEquals(config, PackageEnvironment.getConfigDirectory("Tool"));
            assertEquals(new File(config, "ToolData.xml"), PackageEnvironment.getProgramDataFile("Tool"));
            assertEquals(new File(home, "logo/ToolScreen.png"), PackageEnvironment.getInfoScreenImageFile("Tool"));
            final File administration = new File(Environment.getUserHome(), ".TestProduct");
            assertEquals(administration, ProductEnvironment.getUserAdministrationDirectory());
            assertEquals(new File(administration, "log/Tool.log"), PackageEnvironment.getLogFile("Tool"));
            assertEquals(new File(administration, "ToolFileHistory.xml"), PackageEnvironment.getFileHistoryFile("Tool"));
            assertEquals(new File(config, "Installer.dtd"), InstallerEnvironment.getInstallerDtd());
            // The launch template name depends on the operating system group passed in: LINUX
            // gives LinuxBase64.template.
            assertEquals(new File(config, "LinuxBase64.template"),
                    InstallerEnvironment.getInstallerLaunchTemplateFile(Environment.OsGroup.LINUX));
            assertEquals(new File(config, "UninstallerLaunch.xml.template"),
                    InstallerEnvironment.getUninstallerLaunchTemplateFile(Environment.OsGroup.WINDOWS));
            assertEquals(new File(home, "log/InstallBuilder.log"), InstallerEnvironment.getInstallBuilderLogFile());
        } finally {
            Files.delete(registry.toPath());
        }
        // The target base directory is set before the deliver getters, which are expected to
        // resolve tmp, Installer and Package directly below it.
        InstallerEnvironment.setTargetBaseDirectory(folder);
        assertEquals(new File(folder, "tmp"), InstallerEnvironment.getDeliverTemporaryDirectory());
        assertEquals(new File(folder, "Installer"), InstallerEnvironment.getDeliverInputDirectory());
        assertEquals(new File(folder, "Package"), InstallerEnvironment.getDeliverOutputDirectory());
    }

}
