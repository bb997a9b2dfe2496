package nl.oblano.text;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import nl.oblano.io.FileTool;
import nl.oblano.util.Environment;
import nl.oblano.util.LocaleTool;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class for the retrieval of localized text resources.
 * <p>
 * This class will look for strings in a bundle using as
 * preference order:
 * <ul>
 *   <li>current locale</li>
 *   <li>English</li>
 * </ul>
 */
public class Text {

    /**
     * Only strings containing this character are treated as resource keys; any other string is
     * returned as the text itself.
     */
    private static final String KEY_INDICATOR = "|";
    private static final String BUNDLES_EMPTY = "bundles_empty";

    // On Windows, file arguments are shown as normalized paths
    private static final boolean NORMALIZE = Environment.isWindows();

    private static final Logger logger = LoggerFactory.getLogger(Text.class);

    private static final List<BundleWrapper> bundleWrappers = new ArrayList<>();
    private static final List<String> unknownKeys = new ArrayList<>();
    private static final Map<Enum<?>, String> enumTexts = new HashMap<>();
    private static final Map<Enum<?>, String> englishEnumTexts = new HashMap<>();

    private static Locale locale = LocaleTool.getDefaultProgramLocale();

    /**
     * Private constructor to prevent instantiation.
     */
    private Text() {
        // nothing to do
    }

    /**
     * Determines whether no resource bundles have been added.
     *
     * @return <code>true</code> if the list is empty; <code>false</code> if otherwise
     */
    public static boolean isEmpty() {
        return bundleWrappers.isEmpty();
    }

    /**
     * Returns the current locale.
     *
     * @return The current locale
     */
    public static Locale getLocale() {
        return locale;
    }

    /**
     * Sets the locale of this text utility.
     *
     * @param locale the locale
     */
    public static synchronized void setLocale(final Locale locale) {
        // Reloading only on a real change keeps the enum cache when the same locale is set again.
        if ( !Text.locale.equals(locale) ) {
            Text.locale = locale;
            reloadResources();
        }
    }

    /**
     * Adds a number of resources.
     *
     * @param baseNames the bundle base names
     */
    public static synchronized void addResources(final String... baseNames) {
        for ( final String baseName : baseNames ) {
            addResource(baseName);
        }
    }

    /**
     * Adds a resource bundle.
     *
     * @param baseName the bundle base name
     */
    public static synchronized void addResource(final String baseName) {

        final BundleWrapper wrapper = getBundleWrapper(baseName);
        if ( wrapper != null ) {
            // Adding a bundle that is already present does nothing, so it is never searched twice.
            return;
        }

        // Always use the English version as fall back
        final ResourceBundle englishBundle = loadBundle(baseName, LocaleTool.ENGLISH);
        if ( englishBundle == null ) {
            // A bundle without an English version is skipped entirely, because English is the
            // required fallback.
            return;
        }

        // Load the user's version if it is different from the English version
        ResourceBundle bundle = null;
        if ( !locale.equals(LocaleTool.ENGLISH) ) {
            bundle = loadBundle(baseName, locale);
        }

        // Create a dummy bundle if the user's version is missing
        if ( bundle == null ) {
            // The dummy bundle keeps the wrapper usable; lookups then fall through to English.
            bundle = new DummyResourceBundle();
        }

        // Store the bundles in a bundle wrapper
        bundleWrappers.add(0, new BundleWrapper(baseName, englishBundle, bundle));
    }

    /**
     * Returns a localized text for the given key.
     * <p>
     * The arguments will be included in the message.
     *
     * @param key       the key for the text
     * @param arguments the list of arguments
     * @return The localized text for the given key
     */
    public static synchronized String get(final String key, final Object... arguments) {
        return getFormattedText(find(TextLanguage.CURRENT, key), arguments);
    }

    /**
     * Returns an English text for the given key.
     * <p>
     * The arguments will be included in the message.
     *
     * @param key       the key for the text
     * @param arguments the list of arguments
     * @return The English text for the given key
     */
    public static synchronized String getEnglish(final String key, final Object... arguments) {
        return getFormattedText(find(TextLanguage.ENGLISH, key), arguments);
    }

    /**
     * Returns a localized text for the this enumeration value.
     * <p>
     * This routine loads the text according to the resource key
     * "<em>Enum|className|enumValue</em>".
     *
     * @param value the enumeration value
     * @return The localized text; <code>null</code> if the value is <code>null</code>
     */
    public static synchronized String get(final Enum<?> value) {
        return find(TextLanguage.CURRENT, value);
    }

    /**
     * Returns an English text for the this enumeration value.
     * <p>
     * This routine loads the text according to the resource key
     * "<em>Enum|className|enumValue</em>".
     *
     * @param value the enumeration value
     * @return The English text; <code>null</code> if the value is <code>null</code>
     */
    public static synchronized String getEnglish(final Enum<?> value) {
        return find(TextLanguage.ENGLISH, value);
    }

    private static String find(final TextLanguage language, final Enum<?> value) {

        if ( value == null ) {
            return null;
        }

        // Check if this enum value was accessed previously
        Map<Enum<?>, String> map = enumTexts;
        if ( language == TextLanguage.ENGLISH ) {
            map = englishEnumTexts;
        }
        String text = map.get(value);

        if ( text == null ) {

            // If not a simple string, look in the text resources
            if ( value instanceof SimpleString ) {
                text = value.toString();
            }
            else {

                // The declaring class, since a constant with its own body has an anonymous class
                String className = value.getDeclaringClass().getCanonicalName();

                // It may be that a package is used for this class
                if ( value.getDeclaringClass().getPackage() != null ) {
                    String packageName = value.getDeclaringClass().getPackage().getName();
                    // Strips the package so a nested enum "pkg.Outer.Kind" becomes "Outer.Kind",
                    // which gives the key "Enum|Outer|Kind|VALUE".
                    className = className.substring(packageName.length() + 1);
                }

                // Get the resource key as convention
                final String key = "Enum" + KEY_INDICATOR + className.replace('.', KEY_INDICATOR.charAt(0))
                        + KEY_INDICATOR + value.name();
                text = find(language, key);
                // find returns the key itself when nothing is found, so equality here means the
                // key is missing and the enum's own text is used.
                if ( text.equals(key) ) {
                    text = value.toString();
                }
            }

            // Store the text for the next access
            map.put(value, text);
        }
        return text;
    }

    private static String find(final TextLanguage language, final String key) {

        if ( key == null || !key.contains(KEY_INDICATOR) ) {
            return key;
        }

        if ( bundleWrappers.isEmpty() ) {
            // The marker shares the unknown-key list, so the empty-bundles warning is logged only
            // once.
            if ( !unknownKeys.contains(BUNDLES_EMPTY) ) {
                unknownKeys.add(BUNDLES_EMPTY);
                logger.warn("No text resources defined while searching for key " + key);
            }
            return key;
        }

        for ( final BundleWrapper wrapper : bundleWrappers ) {
            String s = wrapper.getString(language, key);
            if ( s != null ) {
                return s;
            }
        }
        // All bundles are tried in the current language before any English fallback, so a
        // translation in an older bundle beats English text in a newer one.
        if ( !language.equals(TextLanguage.ENGLISH) ) {
            for ( final BundleWrapper wrapper : bundleWrappers ) {
                String s = wrapper.getString(TextLanguage.ENGLISH, key);
                if ( s != null ) {
                    return s;
                }
            }
        }

        if ( !unknownKeys.contains(key) ) {
            unknownKeys.add(key);
            logger.warn("No resource found for key " + key);
        }

        return key;
    }

    private static String getFormattedText(final String format, final Object... arguments) {

        // A null format throws here; find returns null only for a null key.
        if ( format.length() == 0 ) {
            return "";
        }
        // Without arguments MessageFormat is skipped, so quotes and braces in the text stay
        // unchanged.
        if ( arguments.length == 0 ) {
            return format;
        }
        if ( NORMALIZE ) {
            return MessageFormat.format(format, normalize(arguments));
        }
        return MessageFormat.format(format, arguments);
    }

    private static Object[] normalize(final Object... arguments) {

        final Object[] displayArguments = new Object[arguments.length];

        for ( int i = 0; i < arguments.length; i++ ) {
            if ( arguments[i] instanceof File file ) {
                displayArguments[i] = FileTool.getNormalizedPath(file);
            }
            else {
                displayArguments[i] = arguments[i];
            }
        }

        return displayArguments;
    }

    private static synchronized void reloadResources() {

        for ( final BundleWrapper wrapper : bundleWrappers ) {
            ResourceBundle bundle = null;
            if ( !locale.equals(LocaleTool.ENGLISH) ) {
                bundle = loadBundle(wrapper.getName(), locale);
            }
            if ( bundle == null ) {
                bundle = new DummyResourceBundle();
            }
            wrapper.setBundle(bundle);
        }

        // Only the current-language cache is cleared; the English texts do not depend on the
        // locale.
        enumTexts.clear();
    }

    private static ResourceBundle loadBundle(final String baseName, final Locale locale) {
        try {
            return ResourceBundle.getBundle(baseName, locale);
        }
        catch ( final MissingResourceException exc ) {
            // A missing bundle is logged and reported as null, so the callers can fall back.
            logger.error(exc.getMessage(), exc);
        }
        return null;
    }

    private static BundleWrapper getBundleWrapper(final String name) {
        for ( final BundleWrapper w : bundleWrappers ) {
            if ( w.getName().equals(name) ) {
                return w;
            }
        }
        return null;
    }
}
