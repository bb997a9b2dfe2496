package nl.oblano.text;

import java.util.Objects;

import nl.oblano.util.CompareTool;

/**
 * Simple text wrapper.
 */
public class SimpleTextHolder implements TextHolder {

    /**
     * This field is public and not final, so it can be reassigned.
     */
    public static TextHolder EMPTY = new SimpleTextHolder("");

    private final String object;

    /**
     * Creates a new instance of this class.
     *
     * @param object object to store
     */
    public SimpleTextHolder(final String object) {
        this.object = object;
    }

    /**
     * Determines whether this object is equal to another object.
     *
     * @param object the other object
     * @return <code>true</code> if both objects are equal; <code>false</code> if otherwise
     */
    @Override
    public boolean equals(final Object object) {

        if ( object == this ) {
            return true;
        }

        if ( object instanceof SimpleTextHolder holder ) {
            // Two holders are equal when their strings are equal, including when both are null.
            return CompareTool.isEqual(this.object, holder.object);
        }

        return false;
    }

    /**
     * Returns the hash code of this holder.
     *
     * @return The hash code of the string
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(object);
    }

    /**
     * Returns the string value of this holder.
     *
     * @return The string value
     */
    @Override
    public String toString() {
        return object;
    }

}
