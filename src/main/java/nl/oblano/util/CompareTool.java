package nl.oblano.util;

import java.util.Arrays;
import java.util.Objects;

/**
 * Null-safe comparison of objects.
 */
public final class CompareTool {

    private CompareTool() {
    }

    /**
     * Returns true if both objects are equal or both are null. Arrays are compared element by
     * element.
     *
     * @param first     the first object
     * @param second    the second object
     */
    public static boolean isEqual( final Object first, final Object second ) {
        // deepEquals also compares nested and primitive arrays by content, so two int arrays {1,
        // 2} are equal.
        return Objects.deepEquals( first, second );
    }

}
