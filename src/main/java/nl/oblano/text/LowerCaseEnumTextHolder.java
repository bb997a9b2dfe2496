package nl.oblano.text;

import java.util.Locale;

import nl.oblano.util.LocaleTool;

/**
 * Enumeration wrapper that can be used in list.
 * <p>
 * The holder will convert the enumeration string to lower case.
 *
 * @param <T> class of the enumeration value
 */
public class LowerCaseEnumTextHolder<T extends Enum<?>> extends EnumTextHolder<T> {

    /**
     * Creates a new instance of this class.
     *
     * @param enumeration enumeration value to store
     */
    public LowerCaseEnumTextHolder(final T enumeration) {
        super(enumeration);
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

        // Only other lower-case holders match, so this holder never equals a plain EnumTextHolder
        // with the same value.
        if ( !(object instanceof LowerCaseEnumTextHolder<?>) ) {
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

        // Lower-casing uses the default locale.
        return super.toString().toLowerCase();
    }
}
