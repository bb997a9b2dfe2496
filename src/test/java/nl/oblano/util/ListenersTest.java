/*
 * Checks listener handling in ProgressProducer, CancelProducer and PropertyChangeHandler: a
 * listener added twice is called once, null is refused, and a removed listener gets nothing. For
 * property changes it checks that events fire only when old and new values differ, with arrays
 * compared by content, and that a veto stops fireVetoableChange with an exception.
 */
package nl.oblano.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ListenersTest {

    @Test
    void progressAndCancelReachEachListenerOnce() {
        final List<String> calls = new ArrayList<>();
        final ProgressAdapter adapter = new ProgressAdapter() {
            @Override
            public void progress(final int value, final Object message) {
                // Only progress is overridden, so the start and done calls leave no trace in the
                // list.
                calls.add(value + " " + message);
            }
        };
        final ProgressProducer progress = new ProgressProducer();
        progress.addProgressListener(adapter);
        // The second add of the same adapter is ignored, so each progress arrives once.
        progress.addProgressListener(adapter);
        assertThrows(IllegalArgumentException.class, () -> progress.addProgressListener(null));
        progress.fireStart(0, 10);
        progress.fireProgress(5, "half");
        progress.fireDone(10, null);
        progress.removeProgressListener(adapter);
        // After removal the progress with "gone" reaches no one.
        progress.fireProgress(6, "gone");
        assertEquals(List.of("5 half"), calls);

        final CancelProducer cancel = new CancelProducer();
        final CancelListener listener = () -> calls.add("cancel");
        cancel.addCancelListener(listener);
        // The duplicate cancel listener is ignored, so a single "cancel" is recorded.
        cancel.addCancelListener(listener);
        assertThrows(IllegalArgumentException.class, () -> cancel.addCancelListener(null));
        cancel.fireCancel();
        assertEquals(List.of("5 half", "cancel"), calls);
    }

    @Test
    void propertyChangesFireOnlyForDifferentValuesAndCanBeVetoed() {
        final List<Object> values = new ArrayList<>();
        final PropertyChangeHandler handler = new PropertyChangeHandler(this);
        final PropertyChangeListener listener = new VetoListener(values);
        handler.addPropertyChangeListener(listener);
        handler.addPropertyChangeListener(listener);
        // Equal strings, two nulls and arrays with equal contents all count as unchanged and fire
        // nothing.
        handler.firePropertyChange("name", "a", "a");
        handler.firePropertyChange("name", null, null);
        handler.firePropertyChange("name", new int[] { 1 }, new int[] { 1 });
        handler.firePropertyChange("name", "a", "b");
        assertEquals(List.of("b"), values);
        // The listener records "veto" and then vetoes, which reaches the caller as a
        // PropertyVetoException.
        assertThrows(PropertyVetoException.class, () -> handler.fireVetoableChange("name", "a", "veto"));
        handler.removePropertyChangeListeners();
        // With all listeners removed, "c" is no longer recorded.
        handler.firePropertyChange("name", "a", "c");
        assertEquals(List.of("b", "veto"), values);
    }

    /**
     * One record serves both interfaces and writes every new value into the shared list.
     */
    private record VetoListener(List<Object> values) implements PropertyChangeListener, VetoableChangeListener {

        @Override
        public void propertyChange(final PropertyChangeEvent event) {
            values.add(event.getNewValue());
        }

        @Override
        public void vetoableChange(final PropertyChangeEvent event) throws PropertyVetoException {
            values.add(event.getNewValue());
            throw new PropertyVetoException("no", event);
        }

    }

}
