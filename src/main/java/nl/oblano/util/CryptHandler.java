package nl.oblano.util;

import java.security.GeneralSecurityException;

import javax.crypto.spec.SecretKeySpec;

/**
 * This class simplifies on the one hand the use for the Crypt package, and on the other hand makes it faster
 * by storing the required SecretKey.
 * <p>
 * This prevents the costly creating of a SecretKey from a password each time to carry out an
 * encryption or decryption operation.
 *
 */
public class CryptHandler {

    private final SecretKeySpec key;

    public CryptHandler(final char[] password, final byte[] salt) throws Exception {
        // Key derivation uses 40,000 iterations and a 128-bit key; changing either produces a
        // different key, so existing ciphertext no longer decrypts.
        int iterationCount = 40_000;
        int keyLength = 128;
        this.key = Crypt.createSecretKey(password, salt, iterationCount, keyLength);
    }

    public String encrypt(final String message) throws GeneralSecurityException {
        return Crypt.encrypt(message, key);
    }

    public String decrypt(final String hexEncoded) throws GeneralSecurityException {
        return Crypt.decrypt(hexEncoded, key);
    }

}
