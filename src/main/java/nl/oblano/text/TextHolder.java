package nl.oblano.text;

/**
 * Marker interface for classes which hold text.
 */

public interface TextHolder {
    // No methods, just a marker interface
}
