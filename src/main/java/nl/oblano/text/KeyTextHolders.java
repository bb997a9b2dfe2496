package nl.oblano.text;

import java.util.Map;
import java.util.TreeMap;

/**
 * A factory that creates and stores text holders for certain text keys.
 */
public class KeyTextHolders {

    /**
     * A shared cache, so each key has at most one holder. The TreeMap is not synchronized, so get
     * is, and it rejects null keys.
     */
    private static final Map<String, TextHolder> map = new TreeMap<>();


    /**
     * Returns the text holder for the given key.
     *
     * @param key the key.
     *
     * @return the text holder for the given key.
     */
    public static synchronized TextHolder get(final String key) {
        TextHolder textHolder = map.get(key);
        if(textHolder == null) {
            textHolder = new KeyTextHolder(key);
            map.put(key, textHolder);
        }
        return textHolder;
    }

    private static class KeyTextHolder implements TextHolder {

        private final String key;

        KeyTextHolder(final String key) {
            this.key = key;
        }


        public String getKey() {
            return this.key;
        }


        @Override
        public boolean equals(final Object object) {

            if(object == this) {
                return true;
            }

            if(object instanceof KeyTextHolder holder) {
                // Throws NullPointerException if this holder's key is null.
                return this.key.equals(holder.key);
            }

            return false;

        }


        @Override
        public String toString() {
            return Text.get(this.key);
        }

    }

}
