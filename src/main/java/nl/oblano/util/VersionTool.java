package nl.oblano.util;

/**
 * Performs actions on version strings.
 */

public final class VersionTool {

    /**
     * The minimum number of parts for a valid version string.
     */
    private static final int MINIMUM_VERSION_PARTS = 2;

    /**
     * The maximum number of parts for a valid version string.
     */
    private static final int MAXIMUM_VERSION_PARTS = 6;

    // Delimiter between version parts
    private static final String DELIMITER = ".";

    private VersionTool() {
    }

    /**
     * Returns true if the specified version is formatted correctly.
     *
     * @param version   the version to check
     */
    public static boolean isValid( final String version ) {

        // A leading or trailing dot is rejected here, presumably because the tokenizer would
        // otherwise drop the resulting empty part.
        if( version.startsWith( DELIMITER ) || version.endsWith( DELIMITER ) ) {
            return false;
        }

        final String[] numbers = StringTool.getTokens( version, DELIMITER );

        // A version must have 2 to 6 numeric parts, so "1" and "1.2.3.4.5.6.7" are invalid.
        if( numbers.length < MINIMUM_VERSION_PARTS || numbers.length > MAXIMUM_VERSION_PARTS ) {
            return false;
        }

        for( final String number : numbers ) {
            try {
                final int value = Integer.parseInt( number );
                // Integer.parseInt accepts a leading '-', so negative parts have to be rejected
                // here.
                if( value < 0 ) {
                    return false;
                }
            } catch( final NumberFormatException exc ) {
                return false;
            }
        }

        return true;

    }

    /**
     * Compares the numbers of two versions.
     *
     * @param v1   the first version to compare
     * @param v2   the second version to compare
     * @return a value less than 0 if the first version is lower than the second version,
     *         a positive value if the first version is higher than the second version,
     *         or 0 if the version are equal
     */
    public static int compare( final String v1, final String v2 ) {

        final String[] v1Parts = getParts( v1 );
        final String[] v2Parts = getParts( v2 );
        for( int i = 0; i < MAXIMUM_VERSION_PARTS; ++i ) {
            // Parts are compared as numbers, so 1.10 is higher than 1.9. The result is only -1, 0
            // or 1.
            final int n1 = Integer.parseInt( v1Parts[i] );
            final int n2 = Integer.parseInt( v2Parts[i] );
            if( n1 > n2 ) {
                return 1;
            } else if( n1 < n2 ) {
                return -1;
            }
        }
        return 0;

    }

    /**
     * Returns the base version of the specified version limited to the number of parts
     * specified.
     *
     * @param version     the version
     * @param parts       the number of parts
     */
    public static String getBaseVersion( final String version, final int parts ) {

        // Throws IllegalArgumentException for an invalid version.
        final int[] numbers = getNumbers( version );
        String result = "";
        for( int i = 0; i < parts; ++i ) {
            if( i < numbers.length ) {
                result += Integer.toString( numbers[i] );
            } else {
                result += "0";
            }
            if( i < parts - 1 ) {
                result += DELIMITER;
            }
        }
        return result;

    }

    // Returns the version parts as integers
    private static int[] getNumbers( final String version ) {

        if( !isValid( version ) ) {
            throw new IllegalArgumentException( "Invalid version format " + version );
        }

        final String[] parts = StringTool.getTokens( version, DELIMITER );
        final int[] numbers = new int[MAXIMUM_VERSION_PARTS];
        for( int i = 0; i < MAXIMUM_VERSION_PARTS; ++i ) {
            if( i < parts.length ) {
                numbers[i] = Integer.parseInt( parts[i] );
            } else {
                numbers[i] = 0;
            }
        }
        return numbers;

    }

    // Returns the version parts
    private static String[] getParts( final String version ) {

        if( !isValid( version ) ) {
            throw new IllegalArgumentException( "Invalid version format " + version );
        }

        final String[] parts = StringTool.getTokens( version, DELIMITER );
        final String[] numbers = new String[MAXIMUM_VERSION_PARTS];
        for( int i = 0; i < MAXIMUM_VERSION_PARTS; ++i ) {
            if( i < parts.length ) {
                numbers[i] = parts[i];
            } else {
                numbers[i] = "0";
            }
        }
        return numbers;

    }

}
