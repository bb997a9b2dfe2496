package nl.oblano.text;

import java.util.Arrays;
import java.util.Objects;

import nl.oblano.util.CompareTool;

/**
 * Implementation of the TextHolder interface that uses a translation key.
 */
public class DefaultTextHolder implements TextHolder {

    private final String key;
    private final Object[] arguments;

    /**
     * Constructs a default text holder object with the given translation key.
     *
     * @param key the translation key.
     */
    public DefaultTextHolder(final String key, final Object... arguments) {
        this.key = key;
        this.arguments = arguments;
    }


    /**
     * Returns the text key of this holder.
     *
     * @return the text key of this holder.
     */
    public String getKey() {
        return this.key;
    }


    /**
     * Returns the arguments to use in combination with the text key.
     *
     * @return the arguments.
     */
    public Object[] getArguments() {
        return this.arguments;
    }


    // javadoc inherited
    @Override
    public boolean equals(final Object object) {

        if(object == this) {
            return true;
        }

        // Arguments are compared through CompareTool. A subclass holder never equals a base holder,
        // in either direction.
        if(object instanceof DefaultTextHolder holder && holder.getClass() == getClass()) {
            if(!CompareTool.isEqual(this.key, holder.key)) {
                return false;
            }
            if(!CompareTool.isEqual(this.arguments, holder.arguments)) {
                return false;
            }
            return true;
        }

        return false;

    }


    @Override
    public int hashCode() {
        return 31 * Objects.hashCode(this.key) + Arrays.deepHashCode(this.arguments);
    }


    @Override
    public String toString() {
        return Text.get(this.key, this.arguments);
    }

}
