package nl.oblano.installer.util;

/**
 * Checked exception thrown by the installer and the uninstaller.
 */
public class InstallerException extends Exception {

    /**
     * Creates an exception with a message meant for the user.
     * @param message the message
     */
    public InstallerException( final String message ) {
        // getMessage returns this text unchanged, and the tests compare it word for word.
        super( message );
    }

    /**
     * Creates an exception with a message and a cause.
     * @param message the message
     * @param cause the cause
     */
    public InstallerException( final String message, final Throwable cause ) {
        // The cause is kept for the stack trace, which the log shows under Caused by.
        super( message, cause );
    }

}
