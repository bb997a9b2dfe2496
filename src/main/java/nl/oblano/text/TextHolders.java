package nl.oblano.text;

import java.util.Map;
import java.util.TreeMap;

/**
 * Class that manages TextHolder objects.
 */
public final class TextHolders {

    private static final Map<String, TextHolder> map;

    static {
        // The map is not synchronized, so get is.
        map = new TreeMap<>();
    }

    /**
     * Private constructor to prevent instantiation.
     */
    private TextHolders() {
        // nothing to do
    }

    /**
     * Returns the textHolder to the given key.
     *
     * @param key the key for the text
     * @return The textHolder for the given key
     */
    public static synchronized TextHolder get(final String key) {
        // There is one holder per key, and it is never removed; a null key throws in TreeMap.
        TextHolder textHolder = map.get(key);
        if ( textHolder == null ) {
            textHolder = new KeyTextHolder(key);
            map.put(key, textHolder);
        }
        return textHolder;
    }

    /**
     * Class that references a string resource.
     */
    private static class KeyTextHolder implements TextHolder {

        private final String key;

        /**
         * Creates a new instance of this class.
         *
         * @param key the key of the resource
         */
        KeyTextHolder(final String key) {
            this.key = key;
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

            if ( object instanceof KeyTextHolder holder ) {
                // A null key has already failed when the holder was stored, so key is never null
                // here.
                return key.equals(holder.key);
            }

            return false;
        }

        /**
         * Returns the string value of this holder.
         *
         * @return The string value
         */
        @Override
        public String toString() {
            // Resolved on every call, so the text follows the current locale.
            return Text.get(key);
        }
    }

}
