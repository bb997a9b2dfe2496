package nl.oblano.util;

/**
 * This interface defines the behavior for objects that can be cancellable.
 *
 */

public interface Cancellable {

    /**
     * Returns if the process is cancelled.
     *
     * @return <code>true</code> if process is cancelled, <code>false</code> otherwise
     */
    boolean isCancelled();
}
