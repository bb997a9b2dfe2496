/*
 * Checks charset detection from a byte order mark and strict UTF-8 conversion. determineCharset is
 * expected to map the UTF-8, UTF-16LE and UTF-16BE byte order marks to their charsets, and to
 * return null for a file without one. encodeToUtf8 and decodeFromUtf8 are expected to throw
 * CharacterCodingException on malformed input instead of substituting characters.
 */
package nl.oblano.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CharsetToolTest {

    @TempDir
    File folder;

    @Test
    void byteOrderMarksAreRecognized() throws Exception {
        final File file = new File(folder, "text.txt");
        Files.write(file.toPath(), new byte[] { (byte)0xef, (byte)0xbb, (byte)0xbf, 'a' });
        assertEquals(StandardCharsets.UTF_8, CharsetTool.determineCharset(file));
        Files.write(file.toPath(), new byte[] { (byte)0xff, (byte)0xfe, 'a', 0 });
        assertEquals(StandardCharsets.UTF_16LE, CharsetTool.determineCharset(file));
        Files.write(file.toPath(), new byte[] { (byte)0xfe, (byte)0xff, 0, 'a' });
        assertEquals(StandardCharsets.UTF_16BE, CharsetTool.determineCharset(file));
        Files.write(file.toPath(), "abc".getBytes());
        assertNull(CharsetTool.determineCharset(file));
    }

    @Test
    void utf8IsEncodedAndDecodedStrictly() throws Exception {
        final ByteBuffer bytes = CharsetTool.encodeToUtf8("\u00e9t\u00e9");
        // Each é takes two bytes in UTF-8 and the t takes one, so "été" leaves five bytes in the
        // buffer.
        assertEquals(5, bytes.remaining());
        assertEquals("\u00e9t\u00e9", CharsetTool.decodeFromUtf8(bytes));
        assertThrows(CharacterCodingException.class,
                () -> CharsetTool.decodeFromUtf8(ByteBuffer.wrap(new byte[] { (byte)0xc3 })));
        // A lone high surrogate has no UTF-8 encoding, so strict encoding fails.
        assertThrows(CharacterCodingException.class, () -> CharsetTool.encodeToUtf8("\ud800"));
    }

}
