package nl.oblano.event;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

/**
 * This class can be used to notify <code>EventListener</code> objects of events.
 * <p>
 * Listeners are notified in the calling thread. Does not support <code>null</code> elements.
 */
public class EventProducer {

    /**
     * Holds no duplicates and no null entries; see addEventListener.
     */
    private final List<EventListener> listeners;

    /**
     * The list starts empty; notifyListeners on an empty list calls nothing.
     */
    public EventProducer() {
        listeners = new ArrayList<>();
    }

    /**
     * Adds an <code>EventListener</code>.
     *
     * @param listener event listener
     * @throws IllegalArgumentException if listener is <code>null</code>
     */
    public synchronized void addEventListener(final EventListener listener) {
        // Null is rejected here, so notifyListeners never finds a null entry.
        if ( listener == null ) {
            throw new IllegalArgumentException("EventListener is null");
        } else if ( !listeners.contains(listener) ) {
            listeners.add(listener);
        }
    }

    /**
     * Removes an <code>EventListener</code>.
     *
     * @param listener event listener
     */
    public synchronized void removeEventListener(final EventListener listener) {
        // Removing a listener that is not registered, or null, changes nothing.
        listeners.remove(listener);
    }

    /**
     * Informs the listeners of an event.
     *
     * @param event the event
     */
    public void notifyListeners(final EventObject event) {
        // Iterates a copy so listeners may unregister while being notified.
        for (EventListener listener: getEventListeners()) {
            listener.eventOccurred(event);
        }
    }

    /**
     * The copy is made under the same lock as add and remove, while notifyListeners calls the
     * listeners without holding it.
     */
    private synchronized List<EventListener> getEventListeners() {
        return new ArrayList<>(listeners);
    }

}
