package nl.oblano.text;

/**
 * Implementation of the TextHolder interface that uses a text key.
 * The ellipsis is added to the text.
 */
public class EllipsisTextHolder extends DefaultTextHolder {

    /**
     * Constructs a text holder object with the given text key and arguments.
     *
     * @param key the text key.
     * @param arguments the arguments.
     */
    public EllipsisTextHolder(final String key, final Object ... arguments) {
        super(key, arguments);
    }


    @Override
    public String toString() {
        // The ellipsis is appended after translation, so it is not part of the text key.
        return super.toString() + "...";
    }

}
