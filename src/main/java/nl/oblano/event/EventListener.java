package nl.oblano.event;

import java.util.EventObject;

/**
 * Classes which implement this interface can be notified of events.
 */
public interface EventListener {

    /**
     * Notifies that an event occurred.
     *
     * @param event the event
     */
    void eventOccurred(EventObject event);

}
