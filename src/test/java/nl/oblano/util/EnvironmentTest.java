/*
 * Checks Environment's facts about the running system against JVM properties and the current
 * process, on Linux only, and LocaleTool's fixed list of program locales, its parsing of locale
 * strings and its choice of a default program locale from the JVM default.
 */
package nl.oblano.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class EnvironmentTest {

    @Test
    void describesTheRunningSystem() {
        assumeTrue(System.getProperty("os.name").equalsIgnoreCase("linux"));
        assertEquals(Environment.OsGroup.LINUX, Environment.getOsGroup());
        assertEquals(System.getProperty("user.name"), Environment.getUserName());
        assertEquals(ProcessHandle.current().pid(), Environment.getPid());
        // File names on Linux are case sensitive.
        assertTrue(Environment.isCaseSensitive());
    }

    @Test
    void programLocalesAndDefault() {
        // The program locales come in the order German, English, Dutch.
        assertArrayEquals(new Locale[] { LocaleTool.GERMAN, LocaleTool.ENGLISH, LocaleTool.DUTCH },
                LocaleTool.getProgramLocales());
        // Three parts separated by underscores become language, country and variant.
        assertEquals(Locale.of("en", "US", "POSIX"), LocaleTool.createLocale("en_US_POSIX"));
        // A string with four parts gives null.
        assertNull(LocaleTool.createLocale("a_b_c_d"));
        final Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.of("de", "AT"));
            // German for Austria maps to the German program locale by its language.
            assertEquals(LocaleTool.GERMAN, LocaleTool.getDefaultProgramLocale());
            Locale.setDefault(Locale.JAPANESE);
            // A language the program does not support falls back to English.
            assertEquals(LocaleTool.ENGLISH, LocaleTool.getDefaultProgramLocale());
        } finally {
            Locale.setDefault(locale);
        }
    }

}
