package nl.oblano.text;

import java.util.Arrays;

import nl.oblano.util.CompareTool;

/**
 * Implementation of the TextHolder interface for objects.
 */
public class ObjectTextHolder<T> implements TextHolder {

    private final T object;

    /**
     * Constructs a text holder object with the given object.
     *
     * @param object the object.
     */
    public ObjectTextHolder(final T object) {
        this.object = object;
    }


    public T getObject() {
        return this.object;
    }


    // javadoc inherited
    @Override
    public boolean equals(final Object object) {

        if(object == this) {
            return true;
        }

        if(object instanceof ObjectTextHolder holder) {
            if(!CompareTool.isEqual(this.object, holder.object)) {
                return false;
            }
            return true;
        }

        return false;

    }


    @Override
    public int hashCode() {
        // Hashes array contents, as equals compares them
        return Arrays.deepHashCode(new Object[] { this.object });
    }


    @Override
    public String toString() {
        // Throws NullPointerException if the held object is null.
        return this.object.toString();
    }

}
