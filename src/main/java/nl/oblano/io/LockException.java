package nl.oblano.io;

import nl.oblano.text.TextHolder;
import nl.oblano.util.ApplicationException;

/**
 * Exception thrown in case a {@code LockHandler} fails to lock a resource.
 */
public class LockException extends ApplicationException {

  /**
   * Carries only a message, with no cause.
   */
  public LockException(final TextHolder messageHolder) {
    super(messageHolder);
  }

}
