package nl.oblano.installer.data;

import java.io.Serializable;

import nl.oblano.util.Environment;

/**
 * Base class for actions that can be performed by the installer.
 */
public class BaseAction implements Serializable {

    private static final String ALL = "all";
    private static final String WINDOWS = "windows";
    private static final String LINUX = "linux";
    private static final String MAC = "mac";

    private final String name;
    private String operatingSystem;
    private String permissions;
    private boolean convert;

    /**
     * Creates an action.
     * @param name the name of this action (the file name)
     */
    public BaseAction( final String name ) {
        // Rejects null up front because the name is final and is used as the file name of the
        // action.
        if ( name == null ) {
            throw new IllegalArgumentException( "Name is null" );
        }
        this.name = name;
        // Defaults to every operating system, so an action with no group set always passes
        // belongsOnOperatingSystem.
        this.operatingSystem = ALL;
        this.convert = false;
    }

    /**
     * Returns the name of this action.
     * @return the name
     */
    public String getName() {
        return this.name;
    }

    /**
     * Sets the group of operating systems this action belongs to
     * {@code all}, {@code windows}, {@code linux} or {@code mac}.
     * @param operatingSystem the groups as a string
     */
    public void setOperatingSystem( final String operatingSystem ) {
        // Lower-cases the group so "Linux" and "LINUX" match the constants. Throws
        // NullPointerException on a null argument.
        final String group = operatingSystem.toLowerCase();
        // "all" must match exactly, while the others only need to appear in the string, so a
        // combined value such as "linux,mac" is accepted as it stands.
        if ( group.equals( ALL )
                || group.contains( LINUX )
                || group.contains( WINDOWS )
                || group.contains( MAC ) ) {
            this.operatingSystem = group;
        } else {
            throw new IllegalArgumentException( "Unknown operating system group specified: " + operatingSystem );
        }
    }

    /**
     * Returns true if this action belongs to the operating system on which this jar runs.
     * @return true if for this operating system
     */
    public boolean belongsOnOperatingSystem() {
        // Uses the same substring rule as setOperatingSystem, so a combined group matches on each
        // of the systems it names.
        if ( this.operatingSystem.equals( ALL ) ) {
            return true;
        } else if ( this.operatingSystem.contains( LINUX ) && Environment.isLinux() ) {
            return true;
        } else if ( this.operatingSystem.contains( WINDOWS ) && Environment.isWindows() ) {
            return true;
        } else if ( this.operatingSystem.contains( MAC ) && Environment.isMac() ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the permissions of this action.
     * @return file permissions
     */
    public String getPermissions() {
        return this.permissions;
    }

    /**
     * Sets the permissions of this action.
     * @param permissions the permissions
     */
    public void setPermissions( final String permissions ) {
        this.permissions = permissions;
    }

    /**
     * Returns true if the file format of the target system has to be used.
     * @return true if the format has to be converted
     */
    public boolean isConvert() {
        return this.convert;
    }

    /**
     * Sets whether the file format of this item has to be converted to the file format of the target system.
     * @param convert true if the format has to be converted.
     */
    public void setConvert( final boolean convert ) {
        this.convert = convert;
    }

}
