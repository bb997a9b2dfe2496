package nl.oblano.text;

/**
 * Enumeration of possible languages for text.
 *
 */
public enum TextLanguage {

    /**
     * English.
     */
    ENGLISH,

    /**
     * Current language.
     */
    CURRENT

}
