package nl.oblano.util;

import java.beans.PropertyChangeListener;

/**
 * Interface for classes that hold/generate properties.
 */
public interface PropertyHolder {

  /**
   * Adds a <code>PropertyChangeListener</code> to the listener list.
   * The listener is registered for all properties.
   *
   * @param propertyChangeListener   new <code>PropertyChangeListener</code>
   */
  void addPropertyChangeListener(final PropertyChangeListener propertyChangeListener);

  /**
   * Removes a <code>PropertyChangeListener</code>.
   *
   * @param propertyChangeListener   <code>PropertyChangeListener</code> to be removed
   */
  void removePropertyChangeListener(final PropertyChangeListener propertyChangeListener);

}
