package nl.oblano.util;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;

/**
 * Provides information about the system environment.
 */

public final class Environment {

    /**
     * Operating system groups.
     */
    public enum OsGroup {

        /**
         * Linux operating system group.
         */
        LINUX,
        /**
         * Windows operating system group.
         */
        WINDOWS,
        /**
         * Mac operating system group.
         */
        MAC
    }

    private static final String OS_NAME = System.getProperty( "os.name" );
    /**
     * Two files that differ only in letter case compare equal only when the platform treats file
     * names case-insensitively. The answer is computed once, at class load.
     */
    private static final boolean CASE_SENSITIVE =
            !new File( "ABC" ).equals( new File( "abc" ) );

    private static File userHome;
    private static int productPid = -1;

    protected Environment() {
    }

    /**
     * Returns the name of the current user.
     */
    public static String getUserName() {
        return System.getProperty( "user.name" );
    }

    /**
     * Returns the home directory of the current user.
     */
    public static File getUserHome() {
        // The home directory is resolved lazily and cached. The cache is not synchronized, so
        // concurrent first calls may each build their own File.
        if( userHome == null ) {
            userHome = new File( System.getProperty( "user.home" ) );
        }
        return userHome;
    }

    /**
     * Returns the product Process Id.
     */
    public static int getPid() {

        // -1 marks "not yet computed". A result of 0 means the runtime name had no '@', so no PID
        // could be taken from it.
        if( productPid == -1 ) {
            // Get the JVM's runtime MXBean
            final RuntimeMXBean runtimeMXBean = ManagementFactory.getRuntimeMXBean();
            // Get the name of the runtime MXBean; typically "12345@hostname" where
            // the 12345 represents the PID
            final String runtimeName = runtimeMXBean.getName();

            // For a name such as "12345@host", the text before '@' gives 12345. A non-numeric
            // prefix throws NumberFormatException.
            final int indexOfAt = runtimeName.indexOf( '@' );
            if( indexOfAt == -1 ) {
                productPid = 0;
            } else {
                productPid = Integer.parseInt( runtimeName.substring( 0, indexOfAt ) );
            }
        }

        return productPid;

    }

    /**
     * Returns the name of the operating system.
     */
    public static String getOsName() {
        return OS_NAME;
    }

    /**
     * Returns the operating system group
     */
    public static OsGroup getOsGroup() {
        // Only an exact "unix" or "linux", in any case, counts as Linux. Windows and Mac are
        // matched by prefix.
        if( isLinux() ) {
            return OsGroup.LINUX;
        } else if( isWindows() ) {
            return OsGroup.WINDOWS;
        } else if( isMac() ) {
            return OsGroup.MAC;
        } else {
            // Any other platform name throws; isLinux, isWindows and isMac then return false.
            throw new IllegalArgumentException( "Unknown operating system: " + OS_NAME );
        }
    }

    /**
     * Returns true if this system is a Linux based system; otherwise false.
     */
    public static boolean isLinux() {
        return OS_NAME.equalsIgnoreCase( "unix" ) || OS_NAME.equalsIgnoreCase( "linux" );
    }

    /**
     * Returns true if this system is a Windows based system; otherwise false.
     */
    public static boolean isWindows() {
        return OS_NAME.toLowerCase().startsWith( "windows" );
    }

    /**
     * Returns true if this system is a Mac OS based system; otherwise false.
     */
    public static boolean isMac() {
        return OS_NAME.toLowerCase().startsWith( "mac" );
    }

    /**
     * Returns true if this system is case sensitive when it comes to file names.
     */
    public static boolean isCaseSensitive() {
        return CASE_SENSITIVE;
    }

}
