package nl.oblano.text;

import java.util.Objects;

import nl.oblano.util.CompareTool;

/**
 * Enumeration wrapper that can be used in lists.
 *
 * @param <T> class of the enumeration value
 */
public class EnumTextHolder<T extends Enum<?>> implements TextHolder, Comparable<EnumTextHolder<T>> {

    private final T enumeration;

    /**
     * Creates a new instance of this class.
     *
     * @param enumeration enumeration value to store
     */
    public EnumTextHolder(final T enumeration) {
        this.enumeration = enumeration;
    }

    /**
     * Returns the enumeration value of this holder.
     *
     * @return The enumeration value
     */
    public T getEnum() {
        return enumeration;
    }

    /**
     * Compares this enumeration holder with the given text holder.
     * <p>
     * This method uses the <code>toString()</code> method as comparison criteria.
     *
     * @param textHolder the other text holder
     * @return Negative if this holder comes first; positive if the other holder comes first; 0 if they are equal
     */
    @Override
    public int compareTo(final EnumTextHolder<T> textHolder) {
        // Ordering follows the localized text, so the sort order changes with the locale and can
        // disagree with equals, which compares the enum values.
        return toString().compareTo(textHolder.toString());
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

        if ( object instanceof EnumTextHolder<?> holder && holder.getClass() == getClass() ) {
            // Holders of any enum type match here; a subclass holder never equals a base holder,
            // in either direction.
            return CompareTool.isEqual(enumeration, holder.enumeration);
        }

        return false;
    }

    /**
     * Returns the hash code of this holder.
     *
     * @return The hash code of the enumeration value
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(enumeration);
    }

    /**
     * Returns the string value of this holder.
     *
     * @return The string value
     */
    @Override
    public String toString() {
        // Returns null when the wrapped enum is null.
        return Text.get(enumeration);
    }
}
