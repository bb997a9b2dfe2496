/*
 * Checks the text holder classes against the TestText resource with English texts: how each turns
 * a key with arguments, a template or a wrapped value into a string, how they compare and hash,
 * and how the package's Collator orders accented, upper-case and null strings. The JVM default
 * locale is changed inside try and restored in finally, because lower-casing follows it.
 */
package nl.oblano.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import nl.oblano.installer.runtime.InstallerStatus;
import nl.oblano.util.LocaleTool;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TextHoldersTest {

    @BeforeAll
    static void addTexts() {
        Text.addResource("TestText");
        Text.setLocale(LocaleTool.ENGLISH);
    }

    @Test
    void holdersGiveTheirTexts() {
        final Locale locale = Locale.getDefault();
        // A fixed default locale keeps the lower-casing results independent of the machine running
        // the test.
        Locale.setDefault(Locale.US);
        try {
            // The key is looked up in the English texts and Ann fills its argument.
            assertEquals("Hello Ann", new DefaultTextHolder("Msg|Greeting", "Ann").toString());
            assertEquals("Hello Ann...", new EllipsisTextHolder("Msg|Greeting", "Ann").toString());
            assertEquals("hello ann", new LowerCaseTextHolder("Msg|Greeting", "Ann").toString());
            // Arguments may themselves be holders, which are rendered through their own string
            // before the template is filled.
            assertEquals("Hello Ann (2)", new TemplateTextHolder("{0} ({1})",
                    new DefaultTextHolder("Msg|Greeting", "Ann"), 2).toString());
            assertEquals("plain", new SimpleTextHolder("plain").toString());
            assertEquals("42", new ObjectTextHolder<>(42).toString());
            // An enum holder shows the text found for the constant, not its name.
            assertEquals("Finished", new EnumTextHolder<>(InstallerStatus.FINISHED).toString());
            assertEquals("finished", new LowerCaseEnumTextHolder<>(InstallerStatus.FINISHED).toString());
            assertEquals("Only in English", TextHolders.get("Msg|OnlyEnglish").toString());
            assertEquals("Only in English", KeyTextHolders.get("Msg|OnlyEnglish").toString());
            // TextHolders.get hands out the same instance for the same key.
            assertSame(TextHolders.get("Msg|OnlyEnglish"), TextHolders.get("Msg|OnlyEnglish"));
            Locale.setDefault(LocaleTool.GERMAN);
            // With German as default locale LowerCaseTextHolder returns the text unchanged.
            assertEquals("Hello Ann", new LowerCaseTextHolder("Msg|Greeting", "Ann").toString());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    void holdersCompareTheirContents() {
        // Holders are equal when key, argument and the contents of their object arrays match,
        // although the two arrays are different objects.
        assertEquals(new DefaultTextHolder("Msg|Greeting", "Ann", new Object[] { 1 }),
                new DefaultTextHolder("Msg|Greeting", "Ann", new Object[] { 1 }));
        assertNotEquals(new DefaultTextHolder("Msg|Greeting", "Ann"), new DefaultTextHolder("Msg|Greeting", "Bob"));
        assertEquals(new TemplateTextHolder("{0}", 1), new TemplateTextHolder("{0}", 1));
        assertEquals(new SimpleTextHolder(null), new SimpleTextHolder(null));
        assertEquals(new ObjectTextHolder<>(List.of(1)), new ObjectTextHolder<>(List.of(1)));
        // Holders of different classes are not equal even with the same key or constant.
        assertNotEquals(new LowerCaseTextHolder("Msg|Greeting"), new DefaultTextHolder("Msg|Greeting"));
        assertNotEquals(new LowerCaseEnumTextHolder<>(InstallerStatus.BUSY), new EnumTextHolder<>(InstallerStatus.BUSY));
        // compareTo ranks the FINISHED holder above the ABORTED one.
        assertTrue(new EnumTextHolder<>(InstallerStatus.FINISHED).compareTo(new EnumTextHolder<>(InstallerStatus.ABORTED)) > 0);
        // Equal holders are one in a hash set
        assertEquals(1, new HashSet<>(List.of(new EnumTextHolder<>(InstallerStatus.BUSY),
                new EnumTextHolder<>(InstallerStatus.BUSY))).size());
        assertEquals(1, new HashSet<>(List.of(new SimpleTextHolder("plain"), new SimpleTextHolder("plain"))).size());
    }

    @Test
    void collatorSortsAccentsWithTheirLetterAndNullFirst() {
        final List<String> words = new ArrayList<>(Arrays.asList("b", "\u00e1", "Z", null, "a", "\u00c1"));
        words.sort(Collator.getInstance());
        assertEquals(Arrays.asList(null, "\u00c1", "Z", "a", "\u00e1", "b"), words);
    }

}
