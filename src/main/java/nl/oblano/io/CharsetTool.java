/*
 * Provides static helpers for character sets: recognising a byte order mark at the start of a
 * file, and strict conversion between text and UTF-8 bytes. The conversions use fresh UTF-8
 * decoders and encoders. These report malformed or unmappable input as CharacterCodingException
 * instead of replacing it.
 */
package nl.oblano.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class CharsetTool {

    private final static int[] UTF_8_BOM = new int[] {0xef, 0xbb, 0xbf};
    private final static int[] UTF_16BE_BOM = new int[] {0xfe, 0xff};
    private final static int[] UTF_16LE_BOM = new int[] {0xff, 0xfe};
    /**
     * Three bytes cover the longest mark checked, the UTF-8 one.
     */
    private final static int BOM_CHECK_SIZE = 3;

    private CharsetTool() {
    }

    /**
     * Returns null when no mark is found or the file is shorter than three bytes, so a file
     * holding nothing but a two-byte UTF-16 mark also yields null.
     */
    public static Charset determineCharset(final File file) throws IOException {
        Charset charSet = null;
        if (file.length() >= BOM_CHECK_SIZE) {
            try (final InputStream input = new FileInputStream(file)) {
                // Values from read() lie in 0 to 255, or -1 at end of stream, so they can be
                // compared directly with the unsigned constants.
                int[] firstFewBytes = new int[BOM_CHECK_SIZE];
                for (int i = 0; i < BOM_CHECK_SIZE; i++) {
                    firstFewBytes[i] = input.read();
                }
                if (Arrays.equals(firstFewBytes, UTF_8_BOM)) {
                    charSet = StandardCharsets.UTF_8;
                } else if (Arrays.equals(firstFewBytes, 0, UTF_16BE_BOM.length, UTF_16BE_BOM, 0, UTF_16BE_BOM.length)) {
                    charSet = StandardCharsets.UTF_16BE;
                } else if (Arrays.equals(firstFewBytes, 0, UTF_16LE_BOM.length, UTF_16LE_BOM, 0, UTF_16LE_BOM.length)) {
                    charSet = StandardCharsets.UTF_16LE;
                }
            }
        }
        return charSet;
    }

    public static String decodeFromUtf8(final String text) throws CharacterCodingException {
        // getBytes uses the platform default charset, so this throws when those bytes are not
        // valid UTF-8.
        return decodeFromUtf8(ByteBuffer.wrap(text.getBytes()));
    }

    public static String decodeFromUtf8(final ByteBuffer buffer) throws CharacterCodingException {
        final CharsetDecoder decoder = StandardCharsets.UTF_8.newDecoder();
        return decoder.decode(buffer).toString();
    }

    public static ByteBuffer encodeToUtf8(final String text) throws CharacterCodingException {
        return encodeToUtf8(CharBuffer.wrap(text));
    }

    public static ByteBuffer encodeToUtf8(final CharBuffer buffer) throws CharacterCodingException {
        final CharsetEncoder encoder = StandardCharsets.UTF_8.newEncoder();
        // The returned buffer is readable from position 0 to its limit; its backing array may be
        // longer than the encoded bytes.
        return encoder.encode(buffer);
    }

}
