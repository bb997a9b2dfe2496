package nl.oblano.installer.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nl.oblano.util.Environment;

/**
 * This class contains data for pre-installation checks.
 * The pre-install check can check for directory and file names that might clash with the files of the package to install.
 */
public class PreInstallCheck implements Serializable {

    private final List<PackageModule> modules;
    private final List<String> directoryNames;
    private final List<String> fileNames;

    /**
     * Creates a pre-install check for a package.
     */
    public PreInstallCheck() {
        // Lists keep insertion order and allow duplicates.
        this.modules = new ArrayList<>();
        this.directoryNames = new ArrayList<>();
        this.fileNames = new ArrayList<>();
        // On a Mac the file name ".DS_Store" is listed by default from construction.
        if ( Environment.isMac() ) {
            this.fileNames.add( ".DS_Store" );
        }
    }

    /**
     * Adds a package module.
     * @param module the package module
     */
    public void addModule( final PackageModule module ) {
        modules.add( module );
    }

    /**
     * Gets the list of package modules.
     * @return the list of package modules
     */
    public List<PackageModule> getModules() {
        return modules;
    }

    /**
     * Adds a directory name.
     * @param directoryName the name of a directory
     */
    public void addDirectoryName( final String directoryName ) {
        directoryNames.add( directoryName );
    }

    /**
     * Gets a list with directory names.
     * @return the list with directory names
     */
    public List<String> getDirectoryNames() {
        return directoryNames;
    }

    /**
     * Adds a file name.
     * @param fileName the name of a file
     */
    public void addFileName( final String fileName ) {
        fileNames.add( fileName );
    }

    /**
     * Gets a list with file names.
     * @return a list with file names
     */
    public List<String> getFileNames() {
        return fileNames;
    }

    /**
     * Returns true if the specified name is in the list of file and directory names.
     * @param name the name to check
     * @return true if the name is in the list
     */
    public boolean containsName( final String name ) {
        // Exact, case-sensitive match against both lists, so a name is found whether it was added
        // as a file or as a directory.
        return directoryNames.contains( name ) || fileNames.contains( name );
    }

}
