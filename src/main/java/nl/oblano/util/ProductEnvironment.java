package nl.oblano.util;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import nl.oblano.io.FileTool;

/**
 * Provides information about the product environment.
 */

public final class ProductEnvironment {

    private static final String DEVELOPMENT_NAME = "OblaNo";

    private static final String REGISTRY_FILE = ".Registry";
    private static final String WINDOWS_SETTINGS_DIRECTORY = "AppData/Local";

    private static File productHome;
    private static File administrationDirectory;
    private static File logDirectory;

    private ProductEnvironment() {
    }

    /**
     * Returns the product home directory.
     */
    public static File getHome() {

        if( productHome == null ) {
            // The search walks upward from the directory that holds this class's jar or class
            // folder. The first ancestor containing the registry file becomes the home.
            File file = FileTool.getEnclosingFile( ProductEnvironment.class ).getParentFile();
            while( file != null && !getRegistryFile( file ).exists() ) {
                file = file.getParentFile();
            }
            productHome = file;
        }

        // If nothing was found, this check runs again on every call, so each call repeats the
        // directory search and throws.
        if( productHome == null ) {
            throw new IllegalStateException( "Registry file not found" );
        }

        return productHome;

    }

    /**
     * Returns the path of the user administration directory.
     * Under Linux and Mac OS X the directory will be located directly in the
     * user's home directory. On Windows the directory will be located
     * in the "AppData/Local" directory, unless the "AppData/Local" directory does not exist.
     * In that case, the directory will be located directly in the user's home directory.
     */
    public static File getUserAdministrationDirectory() {

        if( administrationDirectory == null ) {

            String productName = null;
            File file = new File( getHome(), REGISTRY_FILE );
            try {
                // The first line of the registry file names the product. An empty or unreadable
                // file falls back to the name of the home directory.
                final List<String> lines = Files.readAllLines( file.toPath() );
                if( !lines.isEmpty() ) {
                    productName = lines.get( 0 );
                }
            } catch( final Exception exc ) {
                // Nothing to do
            }

            if( productName == null ) {
                productName = getHome().getName();
            }

            // The AppData location is used only if that folder already exists. Otherwise the path
            // is the same dotted directory in the user home as on other platforms.
            if( Environment.isWindows() ) {
                final File directory = new File( Environment.getUserHome(), WINDOWS_SETTINGS_DIRECTORY );
                if( directory.isDirectory() ) {
                    administrationDirectory = new File( directory, productName );
                    // Contents of an older "." + productName folder are moved into the AppData
                    // location.
                    upgradeToVersion_8_1( new File( Environment.getUserHome(), "." + productName ),
                            administrationDirectory );
                }
            }

            if( administrationDirectory == null ) {
                administrationDirectory = new File( Environment.getUserHome(), "." + productName );
            }

        }

        return administrationDirectory;

    }

    /**
     * Returns the user log directory.
     */
    public static File getLogDirectory() {
        if( logDirectory == null ) {
            logDirectory = new File( getUserAdministrationDirectory(), "log" );
        }
        return logDirectory;
    }

    // Moves the contents of the old administration directory to the new one
    private static void upgradeToVersion_8_1( final File oldDirectory, final File newDirectory ) {

        // Migration runs only when the old folder exists and the new one does not yet, so it
        // happens at most once.
        if( !oldDirectory.isDirectory() || newDirectory.isDirectory() ) {
            return;
        }

        try {

            Files.createDirectories( newDirectory.toPath() );
            for( final File file : oldDirectory.listFiles() ) {
                if( file.isFile() ) {
                    FileTool.copyToDirectory( file, newDirectory );
                } else if( file.isDirectory() ) {
                    FileTool.copyDirectory( file, newDirectory );
                }
            }

            // The old folder is removed only after every copy succeeded. Any exception leaves it
            // in place and just prints the failure.
            FileTool.removeDirectory( oldDirectory );

        } catch( final Exception exc ) {
            System.out.println( "Failed to upgrade from " + oldDirectory + " to " + newDirectory );
            exc.printStackTrace();
        }

    }

    /**
     * Returns the registry file for the specified installation directory.
     *
     * @param dir       the installation directory
     */
    public static File getRegistryFile( final File dir ) {
        return new File( dir, REGISTRY_FILE );
    }

    /**
     * Returns true if the product is run in a development environment.
     */
    public static boolean isDevelopment() {
        // The home directory name is compared exactly, including case.
        return getHome().getName().equals( DEVELOPMENT_NAME );
    }

}
