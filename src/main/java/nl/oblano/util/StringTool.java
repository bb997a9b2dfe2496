package nl.oblano.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static string helpers; not instantiable.
 */
public final class StringTool {

  /**
   * The regular expression that matches line separators.
   */
  private static final String REGEX_LINE_SEPARATOR = "\\r?\\n";

  /**
   * These characters separate tokens in a String.
   */
  private static final String DEFAULT_DELIMITERS = " \t\n\r\n\f";

  /**
   * Characters that have a meaning in Perl 5 regular expressions.
   */
  private static final String PERL5_META_CHARACTERS = "'*?+[]()|^$.{}\\";

  /**
   * Characters that have a meaning in glob patterns.
   */
  private static final String GLOB_META_CHARACTERS = "*?[]";

  private StringTool() {
  }

  /**
   * Splits a text into separate lines. The result will be empty if the text is empty or if the text
   * is <code>null</code>.
   *
   * @param text the text
   * @return a list with the lines in text
   */
  public static List<String> getLines(final String text) {
    // Text holding only whitespace gives an empty list, not a list of blank lines.
    if (text != null && !text.trim().isEmpty()) {
      // Splits on "\n" or "\r\n"; trailing empty lines are dropped by split, and the returned list
      // is fixed-size.
      return Arrays.asList(text.split(REGEX_LINE_SEPARATOR));
    } else {
      return Collections.emptyList();
    }
  }

  /**
   * Tests whether text matches a given pattern. The pattern can contain wildcard characters as one
   * would use in the <tt>ls</tt> command. Note the matching is case-sensitive.
   *
   * @param pattern the pattern to match text against
   * @param text    the text to match the pattern against
   * @return <tt>true</tt> if the text matches the pattern, <tt>false</tt> otherwise
   */
  public static boolean matches(final String pattern, final String text) {
    return matches(pattern, text, true);
  }

  /**
   * Tests whether text matches a given pattern. The pattern can contain wildcard characters as one
   * would use in the <tt>ls</tt> command.
   *
   * @param pattern        the pattern to match text against
   * @param text           the text to match the pattern against
   * @param isCaseSensitive case-sensitivity of comparison
   * @return <tt>true</tt> if the text matches the pattern, <tt>false</tt> otherwise
   */
  public static boolean matches(final String pattern, final String text,
                                final boolean isCaseSensitive) {
    // The glob is compiled on every call; matching must cover the whole text, not a part of it.
    Matcher matcher;
    if (isCaseSensitive) {
      matcher = Pattern.compile(globToPerl5(pattern.toCharArray())).matcher(text);
    } else {
      matcher = Pattern.compile(globToPerl5(pattern.toCharArray()),
          Pattern.CASE_INSENSITIVE).matcher(text);
    }
    return matcher.matches();
  }

  /**
   * Splits a string into separate tokens. The separator characters are <tt>" \t\n\r\n\f"</tt>
   * (<tt>space, tab, line feed, carriage-return and form-feed</tt>). The delimiter-characters
   * themselves are not included in the tokens.
   *
   * @param str string to break down into tokens
   * @return an array with the tokens
   */
  public static String[] getTokens(final String str) {
    return getTokens(str, Integer.MAX_VALUE);
  }

  /**
   * Splits a string into separate tokens. The separator character are <tt>" \t\n\r\n\f"</tt>
   * (<tt>space, tab, line feed, carriage-return and form-feed</tt>). The delimiter-characters
   * themselves are not included in the tokens.
   *
   * @param str       string to break down into tokens
   * @param maxTokens the maximum number of tokens to return
   * @return an array with the tokens
   */
  public static String[] getTokens(final String str, final int maxTokens) {
    return getTokens(str, DEFAULT_DELIMITERS, maxTokens);
  }

  /**
   * Splits a string into separate tokens. The delimiter-characters themselves are not included in
   * the tokens.
   *
   * @param str        string to break down into tokens
   * @param delimiters the delimiters that separate the tokens
   * @param maxTokens  the maximum number of tokens to return
   * @return an array with the tokens
   */
  public static String[] getTokens(final String str, final String delimiters,
                                   final int maxTokens) {
    ArrayList<String> fields = new ArrayList<>();
    int beginIndex = 0;
    int endIndex = 0;
    // Stops when the limit is reached, no delimiter is left, or only delimiters remain after the
    // last token.
    while (fields.size() < maxTokens && endIndex != -1 && beginIndex != -1) {
      // The last allowed token takes the rest of the string, delimiters included. With a limit of
      // 2, "a b c" gives "a" and "b c".
      if (fields.size() == maxTokens - 1) {
        fields.add(str.substring(beginIndex));
        break;
      }
      endIndex = indexOfAnyOf(str, delimiters, beginIndex);
      if (endIndex != -1) {
        fields.add(str.substring(beginIndex, endIndex));
        // Runs of delimiters are skipped, so "a  b" gives two tokens, not an empty one between
        // them.
        beginIndex = indexOfAnyBut(str, delimiters, endIndex + 1);
      } else if (beginIndex < str.length()) {
        fields.add(str.substring(beginIndex));
      }
    }
    return fields.toArray(new String[0]);
  }

  /**
   * Splits a string into separate tokens. The delimiter-characters themselves are not included in
   * the tokens.
   *
   * @param str       string to break down into tokens
   * @param delimiter the delimiter that separates the tokens
   * @return an array with the tokens
   */
  public static String[] getTokens(final String str, final char delimiter) {
    return getTokens(str, delimiter, Integer.MAX_VALUE);
  }

  /**
   * Splits a string into separate tokens. The delimiter-characters themselves are not included in
   * the tokens.
   *
   * @param str        string to break down into tokens
   * @param delimiters the delimiters that separate the tokens
   * @return an array with the tokens
   */
  public static String[] getTokens(final String str, final String delimiters) {
    return getTokens(str, delimiters, Integer.MAX_VALUE);
  }

  /**
   * Splits a string into separate tokens. The delimiter-characters themselves are not included in
   * the tokens.
   *
   * @param str       string to break down into tokens
   * @param delimiter the delimiter that separates the tokens
   * @param maxTokens the maximum number of tokens to return
   * @return an array with the tokens
   */
  public static String[] getTokens(final String str, final char delimiter, final int maxTokens) {
    ArrayList<String> fields = new ArrayList<>();
    int beginIndex = 0;
    int endIndex = 0;
    // Unlike the multi-delimiter form, adjacent delimiters here give empty tokens: "a..b" on '.'
    // gives "a", "", "b".
    while (fields.size() < maxTokens && endIndex != -1) {
      if (fields.size() == maxTokens - 1) {
        fields.add(str.substring(beginIndex));
        break;
      }
      endIndex = str.indexOf(delimiter, beginIndex);
      if (endIndex != -1) {
        fields.add(str.substring(beginIndex, endIndex));
        beginIndex = endIndex + 1;
      } else if (beginIndex < str.length()) {
        fields.add(str.substring(beginIndex));
      }
    }
    return fields.toArray(new String[0]);
  }

  /**
   * Compares two characters.
   *
   * @param c1              character
   * @param c2              character
   * @param caseSensitive <tt>true</tt> if the comparison has to be case-sensitive
   * @return <tt>true</tt> if the characters are the same
   */
  private static boolean equals(final char c1, final char c2,
                                final boolean caseSensitive) {
    if (caseSensitive) {
      return c1 == c2;
    } else {
      // Both upper and lower forms are compared because some characters only match in one of the
      // two case mappings.
      return Character.toUpperCase(c1) == Character.toUpperCase(c2)
          || Character.toLowerCase(c1) == Character.toLowerCase(c2);
    }
  }

  /**
   * Tests the number of occurrences of a string within another string.
   *
   * @param str        the <tt>String</tt> to be tested
   * @param c          the <tt>String</tt> to find in the <tt>str</tt>
   * @param ignoreCase <tt>true</tt> if the comparison has to ignore case
   * @return the number of occurrences of the substring <tt>c</tt> within <tt>str</tt>
   */
  public static int occurrencesOf(final String str,
                                  final String c,
                                  final boolean ignoreCase) {
    int count = 0;
    // An empty search string counts as zero occurrences instead of looping forever.
    if (c.length() > 0) {
      int start = 0;
      int index;
      while ((index = indexOf(str, c, start, ignoreCase)) >= 0) {
        count++;
        // The search resumes after the match, so overlaps are not counted: "aa" occurs once in
        // "aaa".
        start = index + c.length();
      }
    }
    return count;
  }

  /**
   * Returns the index within this string of the first occurrence of the specified substring,
   * starting at the specified index. If a substring matches more than once in the string, the index
   * of the first character of the first occurrence is returned.
   *
   * @param s          the <tt>String</tt> to be tested
   * @param c          the <tt>String</tt> to find in the <tt>str</tt>
   * @param start      the start index for the search
   * @param ignoreCase <tt>true</tt> if the comparison has to ignore case
   * @return the position of the first occurrence of the substring, <tt>-1</tt> otherwise
   */
  private static int indexOf(final String s,
                             final String c,
                             final int start,
                             final boolean ignoreCase) {
    if (ignoreCase) {
      int ls = s.length();
      int lc = c.length();
      int lc1 = lc - 1;
      int le = ls - lc;

      // Nothing can match when the remaining text is shorter than the search string.
      if (lc == 0 || start > le) {
        return -1;
      }

      // Start position for the search
      int ns = start < 0 ? 0 : start;

      // Character to search for
      char c0 = c.charAt(0);

      // Continues until the rest of the string is shorter than the specified string.
      while (ns < le + 1) {
        // The first character is tested alone before the region comparison of the rest; the flag
        // is inverted because this helper takes case sensitivity.
        if (!equals(s.charAt(ns), c0, !ignoreCase)
            || !s.regionMatches(ignoreCase, ns + 1, c, 1, lc1)) {
          ns++;
        } else {
          return ns;
        }
      }
      return -1;
    } else {
      return s.indexOf(c, start);
    }
  }

  /**
   * Finds the first occurrence of any of the characters of <tt>set</tt> within <tt>str</tt> from
   * the <tt>start</tt> position on.
   *
   * @param str   the string to be searched
   * @param set   the characters to look for
   * @param start the start position of the search
   * @return the index of the first character in <tt>set</tt> in <tt>str</tt>
   */
  private static int indexOfAnyOf(final String str, final String set, final int start) {
    // The string length serves as "not found" so the smallest index over all set characters wins.
    int position = str.length();
    for (int i = 0; i < set.length(); i++) {
      int index = str.indexOf(set.charAt(i), start);
      if (index >= 0 && index < position) {
        position = index;
      }
    }
    if (position < str.length()) {
      return position;
    } else {
      return -1;
    }
  }

  /**
   * Finds the first occurrence of any of the characters <em>other</em> than the specified
   * characters of <tt>set</tt> within <tt>str</tt> from the <tt>start</tt> position on.
   *
   * @param str   the string to be searched
   * @param set   the characters to skip
   * @param start the start position of the search
   * @return the index of the first character not in <tt>set</tt> in <tt>str</tt>
   */
  private static int indexOfAnyBut(final String str, final String set, final int start) {
    for (int i = start; i < str.length(); i++) {
      if (set.indexOf(str.charAt(i)) < 0) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Converts a glob-style pattern to an equivalent Perl 5 regular expression. Perl 5
   * metacharacters outside a character set are quoted, <tt>*</tt> and <tt>?</tt> outside a
   * character set become <tt>.*</tt> and <tt>.</tt>.
   *
   * @param pattern glob-style pattern to convert
   * @return equivalent standard Perl pattern
   */
  public static String globToPerl5(final char[] pattern) {
    // Twice the input length covers the worst case, where every character gains a leading
    // backslash.
    StringBuilder buffer = new StringBuilder(2 * pattern.length);
    boolean inCharSet = false;
    // Meta-characters = {'*', '?', '[', ']'}
    for (int ch = 0; ch < pattern.length; ch++) {
      switch (pattern[ch]) {
        case '*' -> {
          if (inCharSet) {
            buffer.append('*');
          } else {
            // Outside a set, '*' means any run of characters; '?' below means exactly one.
            buffer.append(".*");
          }
        }
        case '?' -> {
          if (inCharSet) {
            buffer.append('?');
          } else {
            buffer.append('.');
          }
        }
        case '[' -> {
          inCharSet = true;
          buffer.append(pattern[ch]);
          // A '!' or '^' right after '[' negates the set; a ']' there is a literal member and does
          // not close the set.
          if (ch + 1 < pattern.length) {
            switch (pattern[ch + 1]) {
              case '!', '^' -> {
                buffer.append('^');
                ch++;
              }
              case ']' -> {
                buffer.append(']');
                ch++;
              }
              default -> {
              }
            }
          }
        }
        case ']' -> {
          inCharSet = false;
          buffer.append(pattern[ch]);
        }
        case '\\' -> {
          buffer.append('\\');
          // A trailing backslash becomes an escaped backslash so the regex does not end in a
          // dangling escape.
          if (ch == pattern.length - 1) {
            buffer.append('\\');
          } else if (isGlobMetaCharacter(pattern[ch + 1])) {
            // An escaped glob metacharacter stays escaped in the regex and so matches literally.
            buffer.append(pattern[++ch]);
          } else {
            // A backslash before any other character becomes a literal backslash; the next
            // character is handled on its own.
            buffer.append('\\');
          }
        }
        default -> {
          // Inside a set, characters pass unquoted so ranges like a-z keep their meaning.
          if (!inCharSet && isPerl5MetaCharacter(pattern[ch])) {
            buffer.append('\\');
          }
          buffer.append(pattern[ch]);
        }
      }
    }
    return buffer.toString();
  }

  /**
   * Tests whether a pattern contains glob wildcard characters.
   *
   * @param pattern the pattern
   * @return <tt>true</tt> if the pattern contains a glob metacharacter, <tt>false</tt> otherwise
   */
  public static boolean containsWildcardCharacters(String pattern) {
    for (int i = 0; i < pattern.length(); i++) {
      if (GLOB_META_CHARACTERS.indexOf(pattern.charAt(i)) >= 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Tests whether a character is a Perl 5 metacharacter.
   *
   * @param ch character
   * @return <tt>true</tt> if the character is a Perl 5 metacharacter, <tt>false</tt> otherwise
   * @see #PERL5_META_CHARACTERS
   * @see #globToPerl5(char[])
   */
  private static boolean isPerl5MetaCharacter(final char ch) {
    return PERL5_META_CHARACTERS.indexOf(ch) >= 0;
  }

  /**
   * Tests whether a character is a glob metacharacter.
   *
   * @param ch character
   * @return <tt>true</tt> if the character is a glob metacharacter, <tt>false</tt> otherwise
   * @see #GLOB_META_CHARACTERS
   * @see #globToPerl5(char[])
   */
  private static boolean isGlobMetaCharacter(final char ch) {
    return GLOB_META_CHARACTERS.indexOf(ch) >= 0;
  }

}
