package nl.oblano.util;

import java.io.File;

/**
 * Package specific environment settings.
 *
 */

public class PackageEnvironment {

    private static final String CONFIG = "config";
    private static final String LOGO = "logo";
    private static final String IMAGES = "images";

    private static final String LICENSE_FILE = "License.txt";
    private static final String FILE_HISTORY_FILE = "FileHistory.xml";

    /**
     * Returns the home directory of the package.
     *
     * @param packageName name of the package
     * @return home directory of the package
     */
    public static File getHome(final String packageName) {
        // In development each package has its own subfolder under the product home; in production
        // all share the home.
        File home = ProductEnvironment.getHome();
        if ( ProductEnvironment.isDevelopment() ) {
            home = new File(home, packageName);
        }
        return home;
    }

    /**
     * Returns the directory with configuration and license files.
     *
     * @param packageName name of the package
     * @return directory with configuration and license files
     */
    public static File getConfigDirectory(final String packageName) {
        return new File(getHome(packageName), CONFIG);
    }

    /**
     * Returns the directory with logo files.
     *
     * @param packageName name of the package
     * @return directory with logo files
     */
    public static File getLogoDirectory(final String packageName) {
        return new File(getHome(packageName), LOGO);
    }

    /**
     * Returns the directory with image files.
     *
     * @param packageName name of the package
     * @return directory with image files
     */
    @SuppressWarnings("unused")
    public static File getImageDirectory(final String packageName) {
        return new File(getHome(packageName), IMAGES);
    }

    /**
     * Returns an image file with the product icon.
     *
     * @param packageName name of the package
     * @return an image file with the product icon
     */
    public static File getIconImageFile(final String packageName) {
        return new File(getLogoDirectory(packageName), packageName + ".png");
    }

    /**
     * Returns an image file with the image that can be shown on an info screen.
     *
     * @param packageName name of the package
     * @return an image file with the image that can be shown on an info screen
     */
    public static File getInfoScreenImageFile(final String packageName) {
        return new File(getLogoDirectory(packageName), packageName + "Screen.png");
    }

    /**
     * Returns the program data file of a package.
     *
     * @param packageName name of the package
     * @return product data file
     */
    public static File getProgramDataFile(final String packageName) {
        return new File(getConfigDirectory(packageName), packageName + "Data.xml");
    }

    /**
     * Returns the log file of a package.
     *
     * @param packageName name of a package
     * @return log file
     */
    @SuppressWarnings("unused")
    public static File getLogFile(final String packageName) {
        return new File(ProductEnvironment.getLogDirectory(), packageName + ".log");
    }

    /**
     * Returns the file with the license file of a package.
     *
     * @param packageName name of a package
     * @return license file
     */
    @SuppressWarnings("unused")
    public static File getLicenseFile(final String packageName) {
        // The name is a prefix, e.g. "Foo" gives config/FooLicense.txt.
        String path = CONFIG + File.separator + packageName + LICENSE_FILE;
        if ( ProductEnvironment.isDevelopment() ) {
            // This is the same as the config directory of the package in both environments.
            return new File(getHome(packageName), path);
        } else {
            return new File(ProductEnvironment.getHome(), path);
        }
    }

    /**
     * Returns the file with the file history.
     *
     * @param program name of the program
     * @return file history file
     */
    public static File getFileHistoryFile(final String program) {
        // File name starts with the program name, e.g. "Foo" gives FooFileHistory.xml.
        return new File(ProductEnvironment.getUserAdministrationDirectory(), program + FILE_HISTORY_FILE);
    }

}
