package nl.oblano.installer.util;

import java.io.File;

import nl.oblano.util.Environment;
import nl.oblano.util.PackageEnvironment;
import nl.oblano.util.ProductEnvironment;

/**
 * Class containing environment variables for the installer.
 */
public final class InstallerEnvironment extends PackageEnvironment {

    /**
     * Key passed to getHome and getConfigDirectory to find the installer's own home and config
     * directories.
     */
    private static final String PACKAGE = "Installer";
    private static final String DELIVER_TMP = "tmp";
    private static final String DELIVER_INSTALLER = "Installer";
    private static final String DELIVER_PACKAGE = "Package";
    private static final String INSTALL_BUILDER_LOG_FILE = "log/InstallBuilder.log";
    private static final String INSTALLER_DTD = "Installer.dtd";
    private static final String INSTALLER_WINDOWS_TEMPLATE = "InstallerLaunch.xml.template";
    private static final String UNINSTALLER_WINDOWS_TEMPLATE = "UninstallerLaunch.xml.template";
    private static final String LINUX_SCRIPT_TEMPLATE = "LinuxBase64.template";
    private static final String MAC_SCRIPT_TEMPLATE = "MacBase64.template";

    // The directory under which will be delivered
    private static File targetBase;

    /**
     * Private constructor to prevent instantiation of the environment object.
     */
    private InstallerEnvironment() {
    }

    /**
     * Specifies the target directory under which the installer files will be delivered.
     * @param targetDir the target directory for delivering the installer files
     */
    public static void setTargetBaseDirectory( final File targetDir ) {
        // Must be called before the getDeliver methods. With a null base, those methods resolve
        // their names against the current working directory.
        targetBase = targetDir;
    }

    /**
     * Gets the temporary delivery directory 'tmp' relative to the directory specified with {@code setTargetBaseDirectory}.
     * @return temporary target directory
     */
    public static File getDeliverTemporaryDirectory() {
        // A new File is built on each call, so a later setTargetBaseDirectory applies to the next
        // call.
        return new File( targetBase, DELIVER_TMP );
    }

    /**
     * Gets the directory 'Installer' relative to the directory specified with
     * {@code setTargetBaseDirectory}.
     * @return the delivery input directory
     */
    public static File getDeliverInputDirectory() {
        return new File( targetBase, DELIVER_INSTALLER );
    }

    /**
     * Gets the directory 'Package' relative to the directory specified with
     * {@code setTargetBaseDirectory}.
     * @return the delivery output directory
     */
    public static File getDeliverOutputDirectory() {
        return new File( targetBase, DELIVER_PACKAGE );
    }

    /**
     * Returns the directory where the Launch4j program is located.
     * @return the Launch4j directory
     */
    public static File getLaunch4jDirectory() {
        return new File( ProductEnvironment.getHome(), "Launch4j" );
    }

    /**
     * Returns the log file for the InstallBuilder.
     * @return path to InstallBuilder log file
     */
    public static File getInstallBuilderLogFile() {
        // Relative path under the installer home, for example giving
        // <home>/log/InstallBuilder.log.
        return new File( getHome( PACKAGE ), INSTALL_BUILDER_LOG_FILE );
    }

    /**
     * Returns the DTD file for the InstallMap file.
     * @return the DTD file
     */
    public static File getInstallerDtd() {
        return new File( getConfigDirectory( PACKAGE ), INSTALLER_DTD );
    }

    /**
     * Returns the installer launch template file for the given operating system group.
     * @param operatingSystemGroup the operating system group
     * @return the installer launch template file
     */
    public static File getInstallerLaunchTemplateFile( final Environment.OsGroup operatingSystemGroup ) {
        // The switch is exhaustive over the three groups, so adding a group to OsGroup will not
        // compile until a case is added here.
        return switch ( operatingSystemGroup ) {
            case WINDOWS -> new File( getConfigDirectory( PACKAGE ), INSTALLER_WINDOWS_TEMPLATE );
            // Linux and Mac use the same script template for the installer and the uninstaller,
            // while Windows has a separate one for each.
            case LINUX -> new File( getConfigDirectory( PACKAGE ), LINUX_SCRIPT_TEMPLATE );
            case MAC -> new File( getConfigDirectory( PACKAGE ), MAC_SCRIPT_TEMPLATE );
        };
    }

    /**
     * Returns the uninstaller launch template file for the given operating system group.
     * @param operatingSystemGroup the operating system group
     * @return the uninstaller launch template file
     */
    public static File getUninstallerLaunchTemplateFile( final Environment.OsGroup operatingSystemGroup ) {
        // Mirrors getInstallerLaunchTemplateFile, differing only in the Windows template.
        return switch ( operatingSystemGroup ) {
            case WINDOWS -> new File( getConfigDirectory( PACKAGE ), UNINSTALLER_WINDOWS_TEMPLATE );
            case LINUX -> new File( getConfigDirectory( PACKAGE ), LINUX_SCRIPT_TEMPLATE );
            case MAC -> new File( getConfigDirectory( PACKAGE ), MAC_SCRIPT_TEMPLATE );
        };
    }

}
