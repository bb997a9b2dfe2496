package nl.oblano.util;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Handler for bean properties.
 */
public class PropertyChangeHandler extends PropertyChangeSupport {

  /**
   * Support for vetoable changes.
   */
  private final VetoableChangeSupport vetoableChangeSupport;

  /**
   * List with property change listeners.
   */
  private transient List<PropertyChangeListener> listeners;

  /**
   * Creates the PropertyChangeHandler.
   *
   * @param source the source object
   */
  public PropertyChangeHandler(final Object source) {
    // The support object fires to its own listener list; the local list below only tracks what was
    // added here so duplicates and bulk removal can be handled.
    super(source);
    this.vetoableChangeSupport = new VetoableChangeSupport(source);
    this.listeners = new ArrayList<>();
  }

  /**
   * Adds a property change listener.
   *
   * @param listener the property change listener
   */
  @Override
  public synchronized void addPropertyChangeListener(final PropertyChangeListener listener) {
    // A listener already present is ignored, so adding it twice never makes it fire twice.
    if (!this.listeners.contains(listener)) {
      this.listeners.add(listener);
      super.addPropertyChangeListener(listener);
      // A listener that also implements the vetoable interface is registered for vetoable changes
      // too, and removal below undoes both registrations.
      if (listener instanceof VetoableChangeListener vcl) {
        this.vetoableChangeSupport.addVetoableChangeListener(vcl);
      }
    }
  }

  /**
   * Removes a property change listener.
   *
   * @param listener the property change listener
   */
  @Override
  public synchronized void removePropertyChangeListener(final PropertyChangeListener listener) {
    this.listeners.remove(listener);
    super.removePropertyChangeListener(listener);
    if (listener instanceof VetoableChangeListener vcl) {
      this.vetoableChangeSupport.removeVetoableChangeListener(vcl);
    }
  }

  /**
   * Fires a property change when the old and new value differ.
   */
  @Override
  public void firePropertyChange(final String propertyName, final Object oldValue, final Object newValue) {
    // Equal values, including two nulls as judged by the comparison tool, fire nothing.
    if (!CompareTool.isEqual(oldValue, newValue)) {
      super.firePropertyChange(propertyName, oldValue, newValue);
    }
  }

  /**
   * Removes all property change listeners.
   */
  public synchronized void removePropertyChangeListeners() {
    // Iterates over a copy because each removal changes the tracked list.
    final List<PropertyChangeListener> localListeners = new ArrayList<>(this.listeners);
    for (final PropertyChangeListener l : localListeners) {
      removePropertyChangeListener(l);
    }
  }

  /**
   * Fires a vetoable property change.
   *
   * @param propertyName property name
   * @param oldValue     old value
   * @param newValue     new value
   * @throws PropertyVetoException thrown when a vetoable change by a listener was not permitted
   */
  public void fireVetoableChange(final String propertyName, final Object oldValue, final Object newValue)
      throws PropertyVetoException {
    // As with normal changes, equal old and new values skip the veto round entirely.
    if (!CompareTool.isEqual(oldValue, newValue)) {
      this.vetoableChangeSupport.fireVetoableChange(propertyName, oldValue, newValue);
    }
  }

  private void writeObject(final ObjectOutputStream out) throws IOException {
    out.defaultWriteObject();
  }

  /**
   * The tracked list is transient, so it is rebuilt after deserialization from the listeners that
   * the support object restored.
   */
  private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    this.listeners = new ArrayList<>(List.of(getPropertyChangeListeners()));
  }

}
