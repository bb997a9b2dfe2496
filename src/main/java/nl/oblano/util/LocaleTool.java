package nl.oblano.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Tool class for working with locales.
 */

public final class LocaleTool {

    // Available locales as supported by the program
    public static final Locale DUTCH = createLocale( "nl" );
    public static final Locale ENGLISH = Locale.US;
    public static final Locale FRENCH = Locale.FRENCH;
    public static final Locale GERMAN = Locale.GERMAN;
    public static final Locale ITALIAN = Locale.ITALIAN;
    /**
     * Built from a bare language code, so these locales carry no country.
     */
    public static final Locale NORWEGIAN = createLocale( "no" );
    public static final Locale PORTUGESE = createLocale( "pt" );
    public static final Locale SPANISH = createLocale( "es" );

    private static final Locale[] PROGRAM_LOCALES;

    static {

        final List<Locale> locales = new ArrayList<>();

        // Only these three are offered, even though more constants are defined above.
        locales.add( DUTCH );
        locales.add( ENGLISH );
        locales.add( GERMAN );

        // Sorting by each locale's name in its own language fixes the order of the array callers
        // receive.
        locales.sort( new LocaleComparator() );

        PROGRAM_LOCALES = locales.toArray( new Locale[]{} );

    }

    private LocaleTool() {
    }

    /**
     * Returns an array with the locales available to the program.
     */
    public static Locale[] getProgramLocales() {
        // This returns the shared array itself, so a caller that changes an element changes it for
        // every later caller.
        return PROGRAM_LOCALES;
    }

    /**
     * Returns the default locale used by the program.
     * If the locale of the JVM is available, that locale is returned.
     * Otherwise the default locale is English.
     */
    public static Locale getDefaultProgramLocale() {
        final Locale locale = Locale.getDefault();
        for( final Locale l : PROGRAM_LOCALES ) {
            // Only the language is compared. A JVM default such as de_AT therefore still picks
            // GERMAN.
            if( locale.getLanguage().equals( l.getLanguage() ) ) {
                return l;
            }
        }
        return ENGLISH;
    }

    /**
     * Creates a locale for the specified language.
     *
     * @param language    the language, optionally followed by country and variant separated by underscores
     */
    public static Locale createLocale( final String language ) {
        // For example "en_US_POSIX" has three parts. More than three parts returns null.
        final String[] parts = language.split( "_" );
        if( parts.length == 1 ) {
            return Locale.of( parts[0] );
        } else if( parts.length == 2 ) {
            return Locale.of( parts[0], parts[1] );
        } else if( parts.length == 3 ) {
            return Locale.of( parts[0], parts[1], parts[2] );
        } else {
            return null;
        }
    }

    /**
     * Performs the actual comparison of locales by comparing the display names.
     */
    public static class LocaleComparator implements Comparator<Locale> {

        @Override
        public int compare( final Locale a, final Locale b ) {
            // Each locale is named in its own language, for example "Nederlands" or "Deutsch", and
            // upper-cased so the order ignores case.
            return a.getDisplayName( a ).toUpperCase().compareTo( b.getDisplayName( b ).toUpperCase() );
        }

    }

}
