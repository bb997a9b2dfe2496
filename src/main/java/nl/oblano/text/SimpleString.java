package nl.oblano.text;

/**
 * Inteface to denote objects that should be displayed as a string without translation.
 */
public interface SimpleString {

    /**
     * Returns the string description of this object.
     *
     * @return the string description of this object.
     */
    @Override
    String toString();

}
