package nl.oblano.text;

import java.util.Locale;

import nl.oblano.util.LocaleTool;

/**
 * Text resource wrapper that can be used in lists.
 * <p>
 * The holder will convert the language string to lower case.
 */
public class LowerCaseTextHolder extends DefaultTextHolder {

    /**
     * Creates a new instance of this class.
     *
     * @param key       resource key to store
     * @param arguments arguments to be stored in the holder
     */
    public LowerCaseTextHolder(final String key, final Object... arguments) {
        super(key, arguments);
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

        // Only other lower-case holders match, so this holder never equals a plain
        // DefaultTextHolder with the same key.
        if ( !(object instanceof LowerCaseTextHolder) ) {
            return false;
        }

        return super.equals(object);
    }

    /**
     * Returns the string value of this holder.
     * <p>
     * The string will be converted to lower case, except for the German locale.
     *
     * @return The string value
     */
    @Override
    public String toString() {

        // German keeps its case, because its nouns are capitalized.
        if ( Locale.getDefault().equals(LocaleTool.GERMAN) ) {
            return super.toString();
        }

        return super.toString().toLowerCase();
    }
}
