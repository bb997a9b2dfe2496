package nl.oblano.installer.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.oblano.util.Environment;

/**
 * This class encapsulates the XML data from the installer input file.
 */
public class InstallMap implements Serializable {

    // General information
    private String packageName;
    private String version;
    private String copyright;
    private String baseDirectory;
    private String javaVersion;
    /**
     * Kept free of nulls and duplicates by addPlatform.
     */
    private final List<Environment.OsGroup> platforms;
    /**
     * A second dependency added with the same package name replaces the earlier version.
     */
    private final Map<String, String> packageDependencies;
    private PreInstallCheck preInstallCheck;

    // Installation actions
    private ProgramDataTemplateAction templateAction;
    private final List<CopyAction> copyActions;
    private final List<Shortcut> shortcuts;
    private final List<Program> programs;

    /**
     * Creates an install map.
     */
    public InstallMap() {
        // All lists and the map are created empty here, so the getters never return null.
        packageDependencies = new HashMap<>();
        platforms = new ArrayList<>();
        copyActions = new ArrayList<>();
        shortcuts = new ArrayList<>();
        programs = new ArrayList<>();
    }

    /**
     * Returns the name of the package.
     * @return the package name
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * Sets the name of the package.
     * @param packageName the package name
     */
    public void setPackageName( final String packageName ) {
        this.packageName = packageName;
    }

    /**
     * Returns the version of the package.
     * @return the package version
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the version of the package.
     * @param version the package version
     */
    public void setVersion( final String version ) {
        this.version = version;
    }

    /**
     * Returns the copyright text.
     * @return the copyright text
     */
    public String getCopyright() {
        return copyright;
    }

    /**
     * Sets the copyright text for the package.
     * @param copyright the copyright text
     */
    public void setCopyright( final String copyright ) {
        this.copyright = copyright;
    }

    /**
     * Returns the name of the base directory where the package will be installed.
     * @return the name of the base directory
     */
    public String getBaseDirectory() {
        return baseDirectory;
    }

    /**
     * Sets the name of the base directory where the package will be installed.
     * @param baseDirectory the name of the base directory
     */
    public void setBaseDirectory( final String baseDirectory ) {
        this.baseDirectory = baseDirectory;
    }

    /**
     * Sets the minimal version of Java that is required to run the package.
     * @param javaVersion the version of Java
     */
    public void setJavaVersion( final String javaVersion ) {
        this.javaVersion = javaVersion;
    }

    /**
     * Returns the minimal version of Java that is required to run the package.
     * @return the version of Java
     */
    public String getJavaVersion() {
        return javaVersion;
    }

    /**
     * Returns the pre-install check.
     * @return a PreInstallCheck object or {@code null} if there is no pre-install check
     */
    public PreInstallCheck getPreInstallCheck() {
        return preInstallCheck;
    }

    /**
     * Sets the pre install-check for this package.
     * @param preInstallCheck a PreInstallCheck object
     */
    public void setPreInstallCheck( final PreInstallCheck preInstallCheck ) {
        this.preInstallCheck = preInstallCheck;
    }

    /**
     * Adds a package dependency.
     * @param packageName the name of the package
     * @param version the version that is required
     */
    public void addPackageDependency( final String packageName, final String version ) {
        packageDependencies.put( packageName, version );
    }

    /**
     * Gets a map with package dependencies. The key of the map is the name of the package, the corresponding value is the version.
     * @return map of package dependencies
     */
    public Map<String, String> getPackageDependencies() {
        // Returns the live map, so changes made by the caller affect this install map.
        return packageDependencies;
    }

    /**
     * Adds an operating system family on which this package has to be installed.
     * @param platform the operating system family
     */
    public void addPlatform( final Environment.OsGroup platform ) {
        // Ignores null and ignores a platform that is already listed, so each group appears at
        // most once.
        if ( platform != null && !platforms.contains( platform ) ) {
            this.platforms.add( platform );
        }
    }

    /**
     * Gets a list with all operating systems on which this package has to be installed or un-installed.
     * @return the list of operating systems
     */
    public List<Environment.OsGroup> getPlatforms() {
        // Returns the live list; callers that add to it bypass the null and duplicate check.
        return platforms;
    }

    /**
     * Sets the action that will replace program data stored in files that can vary with each installation.
     * @param action the action
     */
    public void setProgramDataTemplateAction( final ProgramDataTemplateAction action ) {
        this.templateAction = action;
    }

    /**
     * Gets the action to replace program data stored in file templates.
     * @return the action or {@code null} if no template action is specified
     */
    public ProgramDataTemplateAction getProgramDataTemplateAction() {
        return this.templateAction;
    }

    /**
     * Adds an action that has to be executed to copy files and directories.
     * @param action the action
     */
    public void addCopyAction( final CopyAction action ) {
        // Copy actions keep the order in which they were added.
        this.copyActions.add( action );
    }

    /**
     * Gets the actions that has to be executed to copy the package files and directories.
     * @return the list of actions
     */
    public List<CopyAction> getCopyActions() {
        return copyActions;
    }

    /**
     * Add a shortcut item to this installation map.
     * @param shortcut the shortcut item to add
     */
    public void addShortcut( final Shortcut shortcut ) {
        shortcuts.add( shortcut );
    }

    /**
     * Returns a list with the shortcut items that have to be installed on the given operating system.
     * @param operatingSystem the operating system
     * @return a list of shortcut items
     */
    public List<Shortcut> getShortcuts( final Environment.OsGroup operatingSystem ) {
        // Builds a new list on each call. The shortcut's operating system must equal the enum
        // name, ignoring case, so a combined value such as "linux,mac" never matches here.
        final List<Shortcut> list = new ArrayList<>();
        for ( final Shortcut shortcut : shortcuts ) {
            // Throws NullPointerException if a shortcut has no operating system set.
            if ( shortcut.getOperatingSystem().equalsIgnoreCase( operatingSystem.name() ) ) {
                list.add( shortcut );
            }
        }
        return list;
    }

    /**
     * Returns true if this installation map contains shortcuts.
     * @return true if there is at least one shortcut
     */
    public boolean hasShortcuts() {
        // Counts shortcuts for every operating system, so this can return true while getShortcuts
        // returns an empty list for the current one.
        return !shortcuts.isEmpty();
    }

    /**
     * Add a program item specifying the path to the start program for this data package.
     * @param program the program to add
     */
    public void addProgram( final Program program ) {
        programs.add( program );
    }

    /**
     * Gets the starter program for this data package that is associated with the specified operating system.
     * @param operatingSystem the specified operation system
     * @return the associated start program or {@code null} if no start program was found
     */
    public Program getProgram( final Environment.OsGroup operatingSystem ) {
        // Returns the first program whose operating system equals the enum name, ignoring case.
        // Later matches are ignored.
        for ( final Program program : programs ) {
            if ( program.getOperatingSystem().equalsIgnoreCase( operatingSystem.name() ) ) {
                return program;
            }
        }
        return null;
    }

}
