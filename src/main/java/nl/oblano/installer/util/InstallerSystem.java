package nl.oblano.installer.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.attribute.GroupPrincipal;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.UserPrincipal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.jimmc.jshortcut.JShellLink;

import nl.oblano.installer.InstallerConstants;
import nl.oblano.installer.data.Shortcut;
import nl.oblano.io.FileTool;
import nl.oblano.text.Text;
import nl.oblano.util.Environment;
import nl.oblano.util.SystemCommand;

/**
 * Class with system specific methods for install and uninstall.
 */
public final class InstallerSystem {

    // Constants
    private static final String LINUX_PROGRAM_DIRECTORY = "/usr/local";
    private static final String MAC_PROGRAM_DIRECTORY = "/usr/local";
    private static final String WINDOWS_PROGRAM_DIRECTORY = "C:/Program Files";
    private static final String WINDOWS_ALTERNATIVE_DIRECTORY = "C:/";
    private static final String WINDOWS_DESKTOP = "Desktop";
    private static final String WINDOWS_PROGRAMS = "Programs";
    private static final String WINDOWS_SHORTCUT_EXTENSION = ".lnk";
    private static final String UNINSTALLER_NAME = "Uninstaller";

    // Temporary directory for installer
    private static final File TMP_DIRECTORY = new File( FileTool.getTemporaryDirectory(), "QzBaq1287401" );

    // Private constructor of utility class
    private InstallerSystem() {

    }

    /**
     * Gets the temporary directory of the installer.
     * @return the temporary directory
     */
    public static File getTemporaryDirectory() {
        return TMP_DIRECTORY;
    }

    /**
     * Gets a logger.
     * @param fileName the name of the logger file
     * @return a logger object
     */
    public static Logger createLogger( final String fileName ) {
        return new Logger( new File( TMP_DIRECTORY, fileName ) );
    }

    /**
     * Returns the full path to the default directory under which the user can select a subdirectory for install this package.
     * @return default install directory
     */
    public static File getDefaultRoot() {
        if ( Environment.isWindows() ) {
            final File file = new File( WINDOWS_PROGRAM_DIRECTORY );
            // Falls back to the drive root when Program Files is missing or cannot be written, for
            // example when not running elevated.
            if ( file.isDirectory() && Files.isWritable( file.toPath() ) ) {
                return file;
            } else {
                return new File( WINDOWS_ALTERNATIVE_DIRECTORY );
            }
        } else if ( Environment.isLinux() ) {
            // A system-wide location is offered only when started through sudo; otherwise the
            // user's home is used.
            if ( getSudoUser() != null ) {
                return new File( LINUX_PROGRAM_DIRECTORY );
            } else {
                return Environment.getUserHome();
            }
        } else if ( Environment.isMac() ) {
            if ( getSudoUser() != null ) {
                return new File( MAC_PROGRAM_DIRECTORY );
            } else {
                return Environment.getUserHome();
            }
        } else {
            // Returns null on any other operating system, so callers must handle a null result.
            return null;
        }
    }

    /**
     * Gets the name of the jar-file containing the installer desktop.
     * @param name the name of the package
     * @param version the version of the package
     * @return the name of the installer jar file
     */
    public static String getInstallerJarName( final String name, final String version ) {
        // For example name "App" and version "1.2" give "App-1.2.jar".
        return createFileName(name, version) + InstallerConstants.JAR_EXTENSION;
    }

    /**
     * Creates the name of the installer file to install the data package for the given operating system.
     * @param name the name of the package
     * @param version the version of the package
     * @param operatingSystemGroup the operating system group
     * @return the name of the installer script file
     */
    public static String getInstallerName(
            final String name, final String version, final Environment.OsGroup operatingSystemGroup ) {
        return switch ( operatingSystemGroup ) {
            case WINDOWS -> createFileName(name, version) + InstallerConstants.EXE_EXTENSION;
            case LINUX -> createFileName(name, version) + InstallerConstants.SH_EXTENSION;
            case MAC -> createFileName(name, version) + InstallerConstants.COMMAND_EXTENSION;
        };
    }

    /**
     * Gets the name of the jar-file containing the uninstaller desktop.
     * @return the name of the uninstaller jar file
     */
    public static String getUninstallerJarName() {
        return UNINSTALLER_NAME + InstallerConstants.JAR_EXTENSION;
    }

    /**
     * Gets the name of the uninstaller template file.
     * @return the name of the uninstaller template file
     */
    public static String getUninstallerTemplateName() {
        return UNINSTALLER_NAME + InstallerConstants.TEMPLATE_EXTENSION;
    }

    /**
     * Gets the name of the uninstaller data file.
     * @return the name of the uninstaller data file
     */
    public static String getUninstallerDataFileName() {
        return UNINSTALLER_NAME + InstallerConstants.DATA_EXTENSION;
    }

    /**
     * Creates the name of the uninstaller file to un-install the data package for the given operating system.
     * @param operatingSystemGroup the operating system group
     * @return the name of the uninstaller script file
     */
    public static String getUninstallerName(
            final Environment.OsGroup operatingSystemGroup ) {
        return switch ( operatingSystemGroup ) {
            case WINDOWS -> UNINSTALLER_NAME + InstallerConstants.EXE_EXTENSION;
            case LINUX -> UNINSTALLER_NAME + InstallerConstants.SH_EXTENSION;
            case MAC -> UNINSTALLER_NAME + InstallerConstants.COMMAND_EXTENSION;
        };
    }

    /**
     * Gets the name of the user that started the program.
     * @return the name of the user or {@code null} if no sudo user is active
     */
    public static String getSudoUser() {
        // Set by sudo to the invoking user. It is absent for a plain run, which is why callers
        // treat null as "not sudo".
        return System.getenv( "SUDO_USER" );
    }

    /**
     * Method to add shortcuts.
     * @param home the directory containing the package
     * @param itemsList the list with shortcut items
     * @return a list with files that have been added
     * @throws InstallerException if a problem occurred
     * @throws IOException if a problem occurred
     */
    public static List<File> addShortcuts( final File home, final List<Shortcut> itemsList )
            throws InstallerException, IOException {
        // Shortcuts are not supported on Mac
        if ( Environment.isWindows() ) {
            return createWindowsShortcuts( home, itemsList );
        } else if ( Environment.isLinux() ) {
            return createLinuxShortcuts( home, itemsList );
        }
        // Mac and other systems get no shortcuts and an empty list.
        return Collections.emptyList();
    }

    // Method to create shortcuts on a Windows system
    private static List<File> createWindowsShortcuts( final File home, final List<Shortcut> itemsList )
            throws InstallerException {
        // The jshortcut program needs a DLL file, find the one for this architecture
        final String architecture = System.getProperty("os.arch");
        String libraryName = null;
        for ( final String item : InstallerConstants.JSHORTCUT_DLL_FILES ) {
            if ( item.contains( architecture ) ) {
                libraryName = item;
                break;
            }
        }
        if ( libraryName == null ) {
            // Without a matching DLL no Windows shortcuts are made, and no error is raised.
            return Collections.emptyList();
        }
        // Create DLL file and copy the contents of the DLL file that is bundled in the jar-file
        final File directory = FileTool.getTemporaryDirectory();
        final File outputFile = new File( directory, InstallerConstants.JSHORTCUT_DLL );
        try ( InputStream source = InstallerSystem.class.getResourceAsStream( "/" + libraryName );
                OutputStream destination = new FileOutputStream( outputFile ) ) {
            FileTool.copy( source, destination );
            // Set only after a successful copy, so JShellLink loads the DLL from the temporary
            // directory.
            System.setProperty( "JSHORTCUT_HOME", directory.toString() );
        } catch ( final Exception exc ) {
            // Any failure, including a missing resource that gives a null stream, becomes an
            // InstallerException.
            throw new InstallerException( Text.get( "Msg|ReadShortcutDllError" ), exc );
        }
        // Create shortcuts
        final List<File> list = new ArrayList<>();
        for ( final Shortcut shortcut : itemsList ) {
            list.addAll( createWindowsShortcut( home, shortcut ) );
        }
        return list;
    }

    // Method to create a shortcut using a DLL library
    private static List<File> createWindowsShortcut( final File home, final Shortcut shortcut )
            throws InstallerException {
        final List<File> list = new ArrayList<>();
        final JShellLink link = new JShellLink();
        link.setName( shortcut.getName() );
        link.setPath( new File( home, shortcut.getPath() ).getPath() );
        link.setFolder( JShellLink.getDirectory( WINDOWS_DESKTOP ) );
        // The same link object is saved twice: first to the desktop, then to the start menu folder
        // after its folder is changed.
        link.save();
        // Records the .lnk path that the save is expected to create, so uninstall can remove it.
        list.add( new File( new File( JShellLink.getDirectory( WINDOWS_DESKTOP ) ), shortcut.getName() + WINDOWS_SHORTCUT_EXTENSION ) );
        File startDirectory = new File( JShellLink.getDirectory( WINDOWS_PROGRAMS ) );
        if ( startDirectory.isDirectory() ) {
            File targetFolder = startDirectory;
            if ( shortcut.getTarget() != null && !shortcut.getTarget().isEmpty() ) {
                targetFolder = new File( startDirectory, shortcut.getTarget() );
                if ( !targetFolder.exists() ) {
                    // Records each start menu directory that was newly created, so those can be
                    // removed too.
                    list.addAll( InstallerTool.createDirectories( targetFolder ) );
                }
            }
            link.setFolder( targetFolder.getPath() );
            link.save();
            list.add( new File( targetFolder, shortcut.getName() + WINDOWS_SHORTCUT_EXTENSION ) );
        }
        return list;
    }

    // Method to create shortcuts on a Linux system
    private static List<File> createLinuxShortcuts(
            final File home, final List<Shortcut> itemsList )
            throws IOException, InstallerException {
        final List<File> list = new ArrayList<>();
        String user = getSudoUser();
        final boolean sudo = user != null;
        if ( user == null ){
            user = Environment.getUserName();
        }
        // Assumes the home lives under /home/<user>, which also holds under sudo where the
        // user.home property would point at root's home.
        final File userHome = new File( "/home", user );
        File applicationsDirectory = null;
        // Under sudo the entries go to the system-wide applications directory; otherwise they go
        // to the user's local one.
        if ( sudo ) {
            applicationsDirectory = new File( "/usr/share/applications" );
        } else {
            applicationsDirectory = new File( userHome, ".local/share/applications" );
        }
        if ( !applicationsDirectory.isDirectory() ) {
            // Falls back to a "desktop" directory inside the package and records whatever is
            // created.
            applicationsDirectory = new File( home, "desktop" );
            list.addAll( InstallerTool.createDirectories( applicationsDirectory ) );
        }
        // Create shortcuts
        final List<File> shortcutFiles = new ArrayList<>();
        // A failing shortcut stops the loop but not the install. Entries already written stay in
        // both lists.
        try {
            for ( final Shortcut shortcut: itemsList ) {
                final File file = createLinuxShortcut( home, shortcut, applicationsDirectory );
                list.add( file );
                shortcutFiles.add( file );
            }
        } catch ( final Exception exc ) {
            exc.printStackTrace();
        }
        // Set shortcuts to be executable and trusted
        if ( !shortcutFiles.isEmpty() && userHome.isDirectory() ) {
            // Desktop copies are made only when the XDG user-dirs file exists; otherwise the menu
            // entries alone are returned.
            final File infoFile = new File( userHome, ".config/user-dirs.dirs" );
            if ( !infoFile.isFile() ) {
                return list;
            }
            try {
                // Read desktop name from file ~/.config/user-dirs.dirs
                for ( final String line: Files.readAllLines( infoFile.toPath() ) ) {
                    if ( line.startsWith( "XDG_DESKTOP_DIR=" ) ) {
                        // Strips quotes, for example "$HOME/Desktop" with quotes becomes
                        // $HOME/Desktop, which is then resolved against the user's home.
                        final String path = line.substring( "XDG_DESKTOP_DIR=".length() ).replace( "\"", "" );
                        final File desktop;
                        if ( path.startsWith( "$HOME/" ) ) {
                            desktop = new File( userHome, path.substring( "$HOME/".length() ) );
                        } else {
                            desktop = new File( path );
                        }
                        // Skips the copy when the desktop is missing or is the home directory
                        // itself.
                        if ( desktop.isDirectory() && !desktop.equals( userHome ) ) {
                            // Owner and group are read from the desktop so the copies can be given
                            // to the real user instead of root.
                            final PosixFileAttributes attributes = Files.readAttributes( desktop.toPath(), PosixFileAttributes.class, LinkOption.NOFOLLOW_LINKS );
                            final UserPrincipal owner = attributes.owner();
                            final GroupPrincipal group = attributes.group();
                            // When running under sudo, gio is run as the original user with that user's session bus address
                            String address = null;
                            if ( sudo ) {
                                // The user's session bus path is built from the numeric uid. If
                                // the uid lookup fails, the path contains "null".
                                address = "DBUS_SESSION_BUS_ADDRESS=unix:path=/run/user/" + getUid( user ) + "/bus";
                            }
                            for ( final File file: shortcutFiles ) {
                                final File target = new File( desktop, file.getName() );
                                FileTool.copy( file, target );
                                list.add( target );
                                if ( sudo ) {
                                    final PosixFileAttributeView view = Files.getFileAttributeView( target.toPath(), PosixFileAttributeView.class, LinkOption.NOFOLLOW_LINKS );
                                    view.setOwner( owner );
                                    view.setGroup( group );
                                }
                                // Desktop launchers must be executable and marked trusted before
                                // the desktop will run them.
                                target.setExecutable( true );
                                final SystemCommand command;
                                if ( sudo ) {
                                    command = new SystemCommand( "sudo", "-u", user, address, "gio", "set", target.getPath(), "metadata::trusted", "true" );
                                } else {
                                    command = new SystemCommand( "gio", "set", target.getPath(), "metadata::trusted", "true" );
                                }
                                try {
                                    command.execute();
                                    if ( command.getExitValue() != 0 ) {
                                        System.out.println( "Problem handling desktop shortcut file: " + target );
                                        System.out.println( "Command errors: " + command.getErrors() );
                                    }
                                } catch ( final Exception exc ) {
                                    exc.printStackTrace();
                                }
                            }
                        }
                        // Only the first XDG_DESKTOP_DIR line is used.
                        break;
                    }
                }
            } catch ( final Exception exc ) {
                exc.printStackTrace();
            }
        }
        return list;
    }

    // Method to write a desktop entry file for a shortcut
    private static File createLinuxShortcut(
            final File home, final Shortcut shortcut, final File directory )
            throws IOException, InstallerException {
        final List<String> lines = new ArrayList<>();
        // The shebang together with the executable bit lets the file be launched directly.
        lines.add( "#!/usr/bin/env xdg-open" );
        lines.add( "[Desktop Entry]" );
        lines.add( "Version=1.0" );
        lines.add( "Type=Application" );
        lines.add( "Terminal=false" );
        lines.add( "Name=" + shortcut.getName() );
        // Quoted, so a path with spaces stays one argument
        lines.add( "Exec=\"" + home + "/" + shortcut.getPath() + "\"" );
        lines.add( "Icon=" + home + "/" + shortcut.getIcon() );
        // Dots in the start class become dashes, for example "a.b.Main" gives "a-b-Main", to match
        // the window class.
        lines.add( "StartupWMClass=" + shortcut.getStartClass().replace( ".", "-" ) );
        // The shortcut's target is used as the entry's file name, so it is expected to end in
        // ".desktop".
        final File file = new File( directory, shortcut.getTarget() );
        Files.write( file.toPath(), lines );
        return file;
    }

    // Method to get the user ID of the specified user from the id command
    private static String getUid( final String user ) {
        final SystemCommand command = new SystemCommand( "sudo", "id", "-u", user );
        String id = null;
        try {
            command.execute();
            if ( command.getExitValue() != 0 ) {
                System.out.println( "Problem retrieving user ID for: " + user );
                System.out.println( "Command errors: " + command.getErrors() );
            } else {
                final List<String> outputs = command.getOutputs();
                if ( outputs != null && !outputs.isEmpty() ) {
                    // Only the first output line is taken as the uid; null is returned on any
                    // failure.
                    id = outputs.get( 0 );
                }
            }
        } catch ( final Exception exc ) {
            exc.printStackTrace();
        }
        return id;
    }

    // Method to create a file name
    private static String createFileName(
            final String name, final String version ) {
        return name + "-" + version;
    }

}
