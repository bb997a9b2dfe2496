package nl.oblano.text;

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

        // Arguments are compared through CompareTool. hashCode is not overridden, so equal holders
        // can have different hash codes.
        if(object instanceof DefaultTextHolder holder) {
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
    public String toString() {
        return Text.get(this.key, this.arguments);
    }

}
