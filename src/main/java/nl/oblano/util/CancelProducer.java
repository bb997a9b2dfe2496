package nl.oblano.util;

import java.util.ArrayList;
import java.util.List;

/**
 * This class can be used to notify <code>CancelListener</code> about cancellations.
 * <p>
 * Objects of classes extending this class can notify cancellation using the fireCancel() method.
 * <p>
 * Does not support <code>null</code> elements.
 *
 */

public class CancelProducer {

    /**
     * Holds no duplicates and no null entries; see addCancelListener.
     */
    private final List<CancelListener> listeners;

    /**
     * Creates a plain object.
     */
    public CancelProducer() {
        listeners = new ArrayList<>();
    }

    /**
     * Adds a <code>CancelListener</code>.
     *
     * @param cancelListener cancel listener
     * @throws IllegalArgumentException if listener is null
     */
    public synchronized void addCancelListener(final CancelListener cancelListener) {
        if ( cancelListener == null ) {
            throw new IllegalArgumentException("CancelListener is null");
        } else if ( !listeners.contains(cancelListener) ) {
            listeners.add(cancelListener);
        }
    }

    /**
     * Removes a <code>CancelListener</code>.
     *
     * @param cancelListener cancel listener
     */
    public synchronized void removeCancelListener(final CancelListener cancelListener) {
        listeners.remove(cancelListener);
    }

    /**
     * Removes all cancel listeners.
     */
    public synchronized void removeCancelListeners() {
        listeners.clear();
    }

    /**
     * Returns a copy of the cancel listeners.
     *
     * @return cancel listeners
     */
    public synchronized List<CancelListener> getCancelListeners() {
        return new ArrayList<>(listeners);
    }

    /**
     * Returns if any cancel listeners are present.
     *
     * @return <code>true</code> if any cancel listeners are present, <code>false</code> otherwise
     */
    public boolean hasCancelListener() {
        // Not synchronized, unlike the mutators, so the result may be stale under concurrent
        // changes.
        return !listeners.isEmpty();
    }

    /**
     * Informs the cancel listeners that the process is cancelled.
     */
    public void fireCancel() {
        // Iterates a copy so listeners may add or remove listeners while being notified.
        for (CancelListener listener: getCancelListeners()) {
            listener.cancel();
        }
    }

}
