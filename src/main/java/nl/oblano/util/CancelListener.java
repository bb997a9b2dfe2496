package nl.oblano.util;

/**
 * Classes which implement this interface can be notified when an
 * event is cancelled.
 *
 */

public interface CancelListener {

    /**
     * Notifies that the event is cancelled.
     */
    void cancel();

}
