/*
 * Checks StringTool's splitting of text into tokens and lines, its glob-style matching with
 * wildcards, classes and escapes, and its counting of substring occurrences with and without case.
 */
package nl.oblano.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class StringToolTest {

    @Test
    void splitsTokensAndLines() {
        // Runs of spaces and tabs count as one separator.
        assertArrayEquals(new String[] { "a", "b", "c" }, StringTool.getTokens("a  b\tc"));
        // With a limit of 2 the remainder stays together in the last token.
        assertArrayEquals(new String[] { "a", "b c" }, StringTool.getTokens("a b c", 2));
        // With a character separator an empty token between two adjacent dots is kept.
        assertArrayEquals(new String[] { "a", "", "b" }, StringTool.getTokens("a..b", '.'));
        // A string separator is taken literally, so the dot splits "1.2" into 1 and 2.
        assertArrayEquals(new String[] { "1", "2" }, StringTool.getTokens("1.2", "."));
        assertEquals(List.of("one", "two"), StringTool.getLines("one\r\ntwo\n"));
        // A blank string gives no lines.
        assertEquals(List.of(), StringTool.getLines("  "));
    }

    @Test
    void matchesGlobPatterns() {
        assertTrue(StringTool.matches("*.txt", "notes.txt"));
        assertFalse(StringTool.matches("*.txt", "notes.TXT"));
        // Passing false makes the match ignore case.
        assertTrue(StringTool.matches("*.txt", "notes.TXT", false));
        // "?" matches one character and "[!a]" any character except a, so b matches and a does
        // not.
        assertTrue(StringTool.matches("file?.[!a]", "file1.b"));
        assertFalse(StringTool.matches("file?.[!a]", "file1.a"));
        // A backslash makes the star literal, so only "a*b" itself matches.
        assertTrue(StringTool.matches("a\\*b", "a*b"));
        assertFalse(StringTool.matches("a\\*b", "axb"));
        // Parentheses and dots are taken literally rather than as regular expression syntax.
        assertTrue(StringTool.matches("(1).x", "(1).x"));
        assertTrue(StringTool.containsWildcardCharacters("a[b]"));
        assertFalse(StringTool.containsWildcardCharacters("a.b"));
    }

    @Test
    void countsOccurrences() {
        // Occurrences do not overlap, so "aa" fits once in "aaa".
        assertEquals(1, StringTool.occurrencesOf("aaa", "aa", false));
        // With true case is ignored and both words count; with false neither does.
        assertEquals(2, StringTool.occurrencesOf("Abc abc", "ABC", true));
        assertEquals(0, StringTool.occurrencesOf("Abc abc", "ABC", false));
        // An empty search string counts 0.
        assertEquals(0, StringTool.occurrencesOf("abc", "", true));
    }

}
