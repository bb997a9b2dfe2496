package nl.oblano.util;

/**
 * Empty class which acts as a <code>ProgressListener</code> which does nothing.
 */

public class ProgressAdapter implements ProgressListener {

    // ProgressListener interface

    @Override
    public void start(final int minimum, final int maximum) {
        // Empty method
    }

    /**
     * Does nothing so subclasses override only the callbacks they need.
     */
    @Override
    public void progress(final int value, final Object message) {
        // Empty method
    }

    @Override
    public void done(final int value, final Object message) {
        // Empty method
    }

    @Override
    public void ready() {
        // Empty method
    }

    @Override
    public void failed(final Throwable throwable) {
        // Empty method
    }

}
