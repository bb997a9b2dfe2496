package nl.oblano.text;

import java.util.ResourceBundle;

/**
 * Utility class to store a resource bundle for a specific language.
 */
public final class BundleWrapper {

    private final String name;
    private final ResourceBundle englishBundle;
    private ResourceBundle bundle;


    /**
     * Constructs a bundle wrapper with the given bundle.
     *
     * @param name          the name of the bundle without language specification.
     * @param englishBundle the English bundle.
     * @param bundle        the bundle for this text bundle wrapper.
     */
    public BundleWrapper(final String name, final ResourceBundle englishBundle, final ResourceBundle bundle) {
        this.name = name;
        this.englishBundle = englishBundle;
        this.bundle = bundle;
    }


    /**
     * Returns the name of this bundle.
     *
     * @return the name of this bundle.
     */
    public String getName() {
        return this.name;
    }


    /**
     * Returns the bundle with the given language.
     * If the given language is English then the English bundle is returned.
     * In all other cases, the default bundle is returned.
     *
     * @param language the language.
     *
     * @return the resource bundle with the given language.
     */
    public ResourceBundle getBundle(final TextLanguage language) {
        // Throws NullPointerException if language is null. Inside getString that exception is
        // caught and null is returned.
        if(language.equals(TextLanguage.ENGLISH)) {
            return this.englishBundle;
        }
        return this.bundle;
    }


    /**
     * Sets the text bundle for this text bundle wrapper.
     *
     * @param bundle the text bundle.
     */
    public void setBundle(final ResourceBundle bundle) {
        this.bundle = bundle;
    }


    /**
     * Returns the text for the given key in the specified language.
     * Return null if the text does not exist.
     *
     * @param language the language to use.
     * @param key      the key of the text.
     */
    public String getString(final TextLanguage language, final String key) {
        try {
            // Checking containsKey first returns null for a missing key instead of letting
            // MissingResourceException be thrown. Any other failure also gives null.
            if(!getBundle(language).containsKey(key)) {
                return null;
            }
            return getBundle(language).getString(key);
        } catch(Exception ignored) {
            return null;
        }
    }


    /**
     * Returns a string description of this bundle wrapper.
     *
     * @return the string description of this bundle wrapper.
     */
    @Override
    public String toString() {
        return this.name;
    }

}
