/*
 * Checks that CryptHandler, built from a password and a salt, decrypts its own hex output and that
 * of another handler with the same password and salt, gives different output each time the same
 * text is encrypted, and fails with a GeneralSecurityException when the password is wrong.
 */
package nl.oblano.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.security.GeneralSecurityException;

import org.junit.jupiter.api.Test;

class CryptHandlerTest {

    @Test
    void decryptsWhatItEncryptedOnlyWithTheSamePassword() throws Exception {
        final byte[] salt = "salt1234".getBytes();
        final CryptHandler handler = new CryptHandler("secret".toCharArray(), salt);
        final String hex = handler.encrypt("Hello, wereld");
        assertEquals("Hello, wereld", handler.decrypt(hex));
        assertEquals("Hello, wereld", new CryptHandler("secret".toCharArray(), salt).decrypt(hex));
        // Encrypting the same text twice gives different hex, so encryption is not deterministic
        // while decryption still succeeds.
        assertNotEquals(hex, handler.encrypt("Hello, wereld"));
        assertThrows(GeneralSecurityException.class,
                () -> new CryptHandler("other".toCharArray(), salt).decrypt(hex));
    }

}
