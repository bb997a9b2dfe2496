package nl.oblano.installer.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import nl.oblano.io.FileTool;
import nl.oblano.text.Text;
import nl.oblano.util.ApplicationException;
import nl.oblano.util.Environment;
import nl.oblano.util.SystemCommand;

/**
 * Class with tools for treating installers.
 */
public final class InstallerTool {

    private static final String SINGLE_QUOTE = "'";

    // Private constructor of utility class
    private InstallerTool() {
    }

    /**
     * Runs a command with Administrator privileges. This method will open an UAC dialog.
     * @param program the program to execute
     * @param argument the argument to specify
     * @throws Throwable if a problem occurs while executing the program
     * @throws IllegalStateException if this method is called on a non-Windows system
     */
    public static void runAsAdministrator( final File program, final String argument ) throws Throwable {
        if ( !Environment.isWindows() ) {
            throw new IllegalStateException( "This is not a Windows system" );
        }
        // Quotes the path for PowerShell so that paths with spaces stay one argument.
        final String quotedProgram = SINGLE_QUOTE + program.getPath() + SINGLE_QUOTE;
        final SystemCommand command = new SystemCommand( "powershell.exe", "Start-Process", quotedProgram, "-Argument",
                argument, "-verb", "RunAs" );
        command.execute();
    }

    /**
     * Runs a command with the privileges of the user that started the program.
     * @param program the program to execute
     * @throws Throwable if a problem occurs while executing the program
     * @throws IllegalStateException if this method is called on a Windows system
     */
    public static void runAsUser( final File program ) throws Throwable {
        if ( Environment.isWindows() ) {
            throw new IllegalStateException( "This is not allowed on a Windows system" );
        }
        final String user = InstallerSystem.getSudoUser();
        final SystemCommand command;
        if ( user != null ) {
            // Under sudo the program is run as the original user instead of root.
            command = new SystemCommand( "sudo", "-u", user, program.getPath() );
        } else {
            command = new SystemCommand( program.getPath() );
        }
        command.execute();
        if ( command.getExitValue() != 0 ) {
            System.out.println( "Problem starting: " + program.getPath() );
            System.out.println( "Command errors: " + command.getErrors() );
        }
    }

    /**
     * Method to create directories and log any directories that are created.
     * @param target the directory to create
     * @return a list with directories that were created as a result of calling this method
     * @throws InstallerException if a problem occurs
     */
    public static List<File> createDirectories( final File target ) throws InstallerException {
        if ( target.isDirectory() ) {
            return Collections.emptyList();
        } else {
            try {
                final List<File> list = new ArrayList<>();
                // Walks upward, adding each missing ancestor at the front, so the list runs from
                // outermost to innermost, for example [/a/b, /a/b/c].
                for ( File test = target; test != null; test = test.getParentFile() ) {
                    if ( !test.isDirectory() ) {
                        list.add( 0, test );
                    } else {
                        break;
                    }
                }
                FileTool.createDirectory( target );
                return list;
            } catch ( final ApplicationException exc ) {
                throw new InstallerException( exc.getMessage(), exc );
            }
        }
    }

    /**
     * Encodes the contents of a file to Base64 using new lines after every 76 characters (MIME format).
     * @param file the file
     * @return the contents of the file encoded in Base64, ending without a trailing partial-line separator
     * @throws IOException if the file could not be read
     */
    public static String encodeToString( final File file ) throws IOException {
        final String encodedFile = Base64.getEncoder().encodeToString( Files.readAllBytes( file.toPath() ) );
        final int lineLength = 76;
        final String newLine = "\r\n";
        final int sourceLength = encodedFile.length();
        // For example 200 encoded characters give 2 full lines of 76 plus 48 left over, and no
        // separator follows the last partial line.
        final int nrOfLines = sourceLength / lineLength;
        final int leftOver = sourceLength % lineLength;
        final StringBuilder builder = new StringBuilder();
        for ( int i = 0; i < nrOfLines; i++ ) {
            // Every full line ends with CRLF, including the last one when the length is an exact
            // multiple of 76.
            builder.append( encodedFile.substring( i * lineLength, ( i + 1 ) * lineLength ) ).append( newLine );
        }
        if ( leftOver != 0 ) {
            builder.append( encodedFile.substring( nrOfLines * lineLength ) );
        }
        return builder.toString();
    }

    /**
     * Converts the format of a file to the file format of the current operating system.
     * @param file the file to convert
     * @throws InstallerException if a problem occurred
     */
    public static void convertFileFormat( final File file ) throws InstallerException {
        try {
            // Converts to the line endings of the running system, not of an installation target.
            switch ( Environment.getOsGroup() ) {
                case WINDOWS -> NewLineConverter.convert( file, NewLineConverter.Format.WINDOWS );
                case LINUX -> NewLineConverter.convert( file, NewLineConverter.Format.LINUX );
                case MAC -> NewLineConverter.convert( file, NewLineConverter.Format.MAC );
                default -> {
                }
            }
        } catch ( final Exception exc ) {
            throw new InstallerException( Text.get( "Msg|FailedToConvertFileFormat", file ), exc );
        }
    }

    /**
     * Sets the read, write and execute permissions of a file from the owner and others digits of the given
     * octal mode.
     * @param file the file to set the permissions for
     * @param permission the permissions in octal notation
     */
    public static void setLinuxFilePermissions( final File file, final String permission ) {
        if ( !file.exists() ) {
            return;
        }
        // Needs at least three digits: owner, group and others. Rights are set for the owner or for
        // everyone, so the group digit is not read.
        if ( permission.length() < 3 ) {
            return;
        }
        // Set readable permission
        boolean value = isReadable( permission.charAt( 0 ) );
        // Grants to everyone when the others digit also allows the right; otherwise grants to the
        // owner only. A cleared owner right is removed for all.
        boolean ownerOnly = value && !isReadable( permission.charAt( 2 ) );
        file.setReadable( value, ownerOnly );
        // Set writable permission
        value = isWritable( permission.charAt( 0 ) );
        ownerOnly = value && !isWritable( permission.charAt( 2 ) );
        file.setWritable( value, ownerOnly );
        // Set executable permission
        value = isExecutable( permission.charAt( 0 ) );
        ownerOnly = value && !isExecutable( permission.charAt( 2 ) );
        file.setExecutable( value, ownerOnly );
    }

    // Method to interpret a character of the permissions octal notation
    private static boolean isReadable( final char c ) {
        // Uses the character code: '0' to '7' are 48 to 55, whose low three bits equal the digit,
        // so for example '6' gives 54, which has bits 4 and 2 set.
        return ( c & 4 ) == 4;
    }

    private static boolean isWritable( final char c ) {
        return ( c & 2 ) == 2;
    }

    private static boolean isExecutable( final char c ) {
        return ( c & 1 ) == 1;
    }

}
