/*
 * Checks how Text looks up keyed and enum texts for its current locale: Dutch where a Dutch text
 * exists, English otherwise, the key itself for unknown keys and for strings that are not keys,
 * and the constant's name for an enum without text. The locale lives in static state shared by
 * every test in the JVM, so it is set back to English in finally.
 */
package nl.oblano.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import nl.oblano.installer.InstallerConstants;
import nl.oblano.installer.runtime.InstallerStatus;
import nl.oblano.util.LocaleTool;

import org.junit.jupiter.api.Test;

class TextTest {

    @Test
    void textsFollowTheLocaleWithEnglishFallBack() {
        Text.addResources(InstallerConstants.TEXT_RESOURCES);
        Text.addResource("TestText");
        // Adding a resource that does not exist is tolerated without an exception.
        Text.addResource("NoSuchText");
        assertFalse(Text.isEmpty());
        Text.setLocale(LocaleTool.ENGLISH);
        try {
            assertEquals("File not found: x.txt", Text.get("Msg|FileNotFound", "x.txt"));
            assertEquals("Hello Ann", Text.get("Msg|Greeting", "Ann"));
            assertEquals("Finished", Text.get(InstallerStatus.FINISHED));
            // ABORTED has no text, so its constant name is returned.
            assertEquals("ABORTED", Text.get(InstallerStatus.ABORTED));
            // The constant's anonymous class still leads to the constant name.
            assertEquals("OWN", Text.get(Body.OWN));

            Text.setLocale(LocaleTool.DUTCH);
            assertEquals(LocaleTool.DUTCH, Text.getLocale());
            assertEquals("Hallo Ann", Text.get("Msg|Greeting", "Ann"));
            // getEnglish ignores the current Dutch locale.
            assertEquals("Hello Ann", Text.getEnglish("Msg|Greeting", "Ann"));
            // With no Dutch text the English one is used.
            assertEquals("Only in English", Text.get("Msg|OnlyEnglish"));
            assertEquals("Klaar", Text.get(InstallerStatus.FINISHED));
            assertEquals("Finished", Text.getEnglish(InstallerStatus.FINISHED));
            // An unknown key comes back as the key itself.
            assertEquals("Msg|Unknown", Text.get("Msg|Unknown"));
            assertEquals("plain {0}", Text.get("plain {0}"));
        } finally {
            Text.setLocale(LocaleTool.ENGLISH);
        }
    }

    // A constant with its own body has an anonymous class
    private enum Body {
        OWN {
        }
    }

}
