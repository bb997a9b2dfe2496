/*
 * Checks VersionTool: which dotted numeric strings are valid versions, part-by-part numeric
 * comparison with missing parts taken as zero, and cutting or padding a version to a given number
 * of parts.
 */
package nl.oblano.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class VersionToolTest {

    @Test
    void validatesComparesAndShortensVersions() {
        assertTrue(VersionTool.isValid("1.2.3"));
        // Parts compare as numbers, so 10 beats 9, and the result is the sign 1, not the
        // difference.
        assertEquals(1, VersionTool.compare("1.10", "1.9"));
        assertEquals(0, VersionTool.compare("1.2", "1.2.0.0"));
        assertEquals(-1, VersionTool.compare("1.2.3", "1.2.4"));
        assertEquals("1.2", VersionTool.getBaseVersion("1.2.3.4", 2));
        // A short version is padded with zero parts.
        assertEquals("1.2.0", VersionTool.getBaseVersion("1.2", 3));
    }

    @Test
    void invalidVersionsAreRejected() {
        // A single part, a leading or trailing dot, a negative or non-numeric part and seven parts
        // are all rejected.
        for (final String version : new String[] { "1", ".1.2", "1.2.", "1.-2", "1.a", "1.2.3.4.5.6.7" }) {
            assertFalse(VersionTool.isValid(version), version);
        }
        // Invalid input to compare or getBaseVersion throws instead of returning a result.
        assertThrows(IllegalArgumentException.class, () -> VersionTool.compare("1.x", "1.0"));
        assertThrows(IllegalArgumentException.class, () -> VersionTool.getBaseVersion("1", 2));
    }

}
