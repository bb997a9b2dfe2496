package nl.oblano.util;

import java.util.ArrayList;
import java.util.List;

/**
 * This class can be used to notify <code>ProgressListener</code> about progress of a long running process.
 * <p>
 * Objects of classes extending this class can notify progress using the fireProgress() method.
 * <p>
 * Does not support <code>null</code> elements.
 *
 */

public class ProgressProducer {

    /**
     * Holds no duplicates and no null entries; see addProgressListener.
     */
    private final List<ProgressListener> listeners;

    public ProgressProducer() {
        listeners = new ArrayList<>();
    }

    /**
     * Adds a <code>ProgressListener</code>.
     *
     * @param listener progress listener
     * @throws IllegalArgumentException if listener is <code>null</code>
     */
    public synchronized void addProgressListener(final ProgressListener listener) {
        if ( listener == null ) {
            throw new IllegalArgumentException("ProgressListener is null");
        } else if ( !listeners.contains(listener) ) {
            listeners.add(listener);
        }
    }

    /**
     * Removes a <code>ProgressListener</code>.
     *
     * @param listener progress listener
     */
    public synchronized void removeProgressListener(final ProgressListener listener) {
        listeners.remove(listener);
    }

    /**
     * Removes all progress listeners.
     */
    public synchronized void removeProgressListeners() {
        listeners.clear();
    }

    /**
     * Returns a copy of the progress listeners.
     *
     * @return progress listeners
     */
    public synchronized List<ProgressListener> getProgressListeners() {
        return new ArrayList<>(listeners);
    }

    /**
     * Informs listeners that the process is started.
     *
     * @param minimum minimum value of progress range
     * @param maximum maximum value of progress range
     */
    public void fireStart(final int minimum, final int maximum) {
        // Each fire method iterates a copy so listeners may unregister while being notified.
        for (ProgressListener listener: getProgressListeners()) {
            listener.start(minimum, maximum);
        }
    }

    /**
     * Informs listeners that the process is in progress.
     *
     * @param value   progress value in terms of minimum and maximum value
     * @param message a message (<code>null</code> allowed)
     */
    public void fireProgress(final int value, final Object message) {
        for (ProgressListener listener: getProgressListeners()) {
            listener.progress(value, message);
        }
    }

    /**
     * Informs listeners that the event is finished successfully.
     *
     * @param value   maximum value in terms of minimum and maximum value
     * @param message a message (<code>null</code> allowed)
     */
    public void fireDone(final int value, final Object message) {
        for (ProgressListener listener: getProgressListeners()) {
            listener.done(value, message);
        }
    }

    /**
     * Informs listeners that the process is terminated.
     */
    public void fireReady() {
        for (ProgressListener listener: getProgressListeners()) {
            listener.ready();
        }
    }

    /**
     * Informs listeners that the process stopped because of the given cause; an exception thrown
     * by a listener skips the listeners after it.
     */
    public void fireFailed(final Throwable cause) {
        for (ProgressListener listener: getProgressListeners()) {
            listener.failed(cause);
        }
    }

}
