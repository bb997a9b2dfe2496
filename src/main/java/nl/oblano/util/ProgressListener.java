package nl.oblano.util;

/**
 * Classes which implement this interface can be notified of the progress of
 * an event.
 *
 */

public interface ProgressListener {

    /**
     * Notifies the starting of the event.
     * <p>
     * The process starts with minimum value.
     *
     * @param minimum minimum value of the process
     * @param maximum maximum value of the process
     */
    void start(int minimum, int maximum);

    /**
     * Notifies the event is in progress.
     *
     * @param value   progress value in terms of minimum and maximum value
     * @param message a message (<code>null</code> allowed)
     */
    void progress(int value, Object message);

    /**
     * Notifies the event is finished.
     *
     * @param value   the maximum value
     * @param message a message (<code>null</code> allowed)
     */
    void done(int value, Object message);

    /**
     * Notifies the module should be ready for other new tasks.
     */
    void ready();

    /**
     * Reports that the process is terminated because of an exception.
     *
     * @param exception exception
     */
    void failed(Throwable exception);

}
