package nl.oblano.util;

import nl.oblano.text.TextHolder;

/**
 * Checked exception of the application. Its message is the text of a text holder, so it follows
 * the current locale.
 */
public class ApplicationException extends Exception {

    private final TextHolder messageHolder;

    /**
     * Creates an exception without a cause.
     *
     * @param messageHolder the holder of the message
     */
    public ApplicationException(final TextHolder messageHolder) {
        // A null cause means getCause returns null.
        this(messageHolder, null);
    }

    /**
     * Creates an exception with a cause.
     *
     * @param messageHolder the holder of the message
     * @param cause         the cause
     */
    public ApplicationException(final TextHolder messageHolder, final Throwable cause) {
        // super(cause) would set the message to cause.toString(), but getMessage below replaces
        // it.
        super(cause);
        this.messageHolder = messageHolder;
    }

    /**
     * Returns the text of the message holder.
     *
     * @return the message
     */
    @Override
    public String getMessage() {
        // String.valueOf gives the text "null" for a null holder instead of throwing, and the
        // holder is read on every call.
        return String.valueOf(messageHolder);
    }

}
