package nl.oblano.text;

import java.text.ParseException;
import java.text.RuleBasedCollator;

/**
 * Sorts the accented Latin letters as secondary variants of their base letter. All upper-case
 * letters sort before all lower-case ones, so "Z" sorts before "a".
 */
public final class Collator extends RuleBasedCollator {

    private static final String RULES =
            "< A , \u00c0 , \u00c1 , \u00c2 , \u00c3 , \u00c4 , \u00c5 , \u00c6 " +
                    "< B " +
                    "< C , \u00c7 " +
                    "< D " +
                    "< E , \u00c8 , \u00c9 , \u00ca , \u00cb " +
                    "< F " +
                    "< G " +
                    "< H " +
                    "< I , \u00cc , \u00cd , \u00ce , \u00cf " +
                    "< J " +
                    "< K " +
                    "< L " +
                    "< M " +
                    "< N " +
                    "< O , \u00d2 , \u00d3 , \u00d4 , \u00d5 , \u00d6 , \u00d8 " +
                    "< P " +
                    "< Q " +
                    "< R " +
                    "< S " +
                    "< T " +
                    "< U , \u00d9 , \u00da , \u00db , \u00dc " +
                    "< V " +
                    "< W " +
                    "< X " +
                    "< Y " +
                    "< Z " +
                    "< a , \u00e0 , \u00e1 , \u00e2 , \u00e3 , \u00e4 , \u00e5 , \u00e6 " +
                    "< b " +
                    "< c , \u00e7 " +
                    "< d " +
                    "< e , \u00e8 , \u00e9 , \u00ea , \u00eb " +
                    "< f " +
                    "< g " +
                    "< h " +
                    "< i , \u00ec , \u00ed , \u00ee , \u00ef " +
                    "< j " +
                    "< k " +
                    "< l " +
                    "< m " +
                    "< n " +
                    "< o , \u00f2 , \u00f3 , \u00f4 , \u00f5 , \u00f6 , \u00f8 " +
                    "< p " +
                    "< q " +
                    "< r " +
                    "< s , \u00df " +
                    "< t " +
                    "< u , \u00f9 , \u00fa , \u00fb , \u00fc " +
                    "< v " +
                    "< w " +
                    "< x " +
                    "< y " +
                    "< z";

    private static class SingletonHolder {

        private static Collator instance;

        static {
            try {
                // If the rules fail to parse, instance stays null and getInstance returns null.
                instance = new Collator();
            } catch(Exception ignored) {}
        }
    }

    /**
     * Private so that instances come only from the holder. The holder class is loaded only on the
     * first getInstance call.
     */
    private Collator() throws ParseException {
        super(RULES);
    }


    /**
     * Returns the singleton instance of this class.
     *
     * @return the singleton instance of this class.
     */
    public static Collator getInstance() {
        return SingletonHolder.instance;
    }


    /**
     * Compares the two given strings.
     * When both strings are null then the strings are equal.
     * When one of the strings is null then the null string is lower than the not-null string.
     *
     * @param first  the first string.
     * @param second the second string.
     *
     * @return &lt;0 if first &lt; second; 0 if first == second; &gt;0 if first &gt; second
     */
    @Override
    public int compare(final String first, final String second) {
        if(first != null && second != null) {
            // Nulls sort before every non-null string.
            return super.compare(first, second);
        } else if(first == null && second == null) {
            return 0;
        } else if(first == null) {
            return -1;
        }
        return 1;
    }

}
