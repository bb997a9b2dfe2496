package nl.oblano.util;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts text with AES. The key is derived from a password and a salt by PBKDF2.
 * Every message gets a fresh initialization vector, which is kept in front of the cipher text.
 */
public final class Crypt {

    private static final String KEY_ALGORITHM = "PBKDF2WithHmacSHA256";
    private static final String CIPHER = "AES/GCM/NoPadding";
    /**
     * Decrypt reads exactly this many leading bytes as the IV.
     */
    private static final int IV_LENGTH = 12;
    /**
     * The tag length is in bits, so 16 bytes are added to every cipher text.
     */
    private static final int TAG_LENGTH = 128;

    /**
     * One shared SecureRandom serves all calls; SecureRandom may be used from several threads.
     */
    private static final SecureRandom random = new SecureRandom();

    private Crypt() {
    }

    /**
     * Creates an AES key from a password and a salt.
     *
     * @param password          the password
     * @param salt              the salt
     * @param iterationCount    the number of PBKDF2 iterations
     * @param keyLength         the key length in bits
     */
    public static SecretKeySpec createSecretKey(final char[] password, final byte[] salt,
                                                final int iterationCount, final int keyLength)
            throws GeneralSecurityException {
        final SecretKeyFactory factory = SecretKeyFactory.getInstance(KEY_ALGORITHM);
        final PBEKeySpec spec = new PBEKeySpec(password, salt, iterationCount, keyLength);
        try {
            // AES accepts key lengths of 128, 192 or 256 bits; another length fails later in
            // Cipher.init.
            return new SecretKeySpec(factory.generateSecret(spec).getEncoded(), "AES");
        } finally {
            // Clears the password copy inside the spec even when generation fails; the caller's
            // array is left as it is.
            spec.clearPassword();
        }
    }

    /**
     * Encrypts a message and returns the initialization vector and the cipher text as hex text.
     *
     * @param message   the message
     * @param key       the key
     */
    public static String encrypt(final String message, final SecretKeySpec key) throws GeneralSecurityException {
        final byte[] iv = new byte[IV_LENGTH];
        // A fresh IV on every call; GCM must never reuse an IV with the same key.
        random.nextBytes(iv);
        final Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_LENGTH, iv));
        final byte[] cipherText = cipher.doFinal(message.getBytes(StandardCharsets.UTF_8));
        // The hex length is 2 * (12 + message bytes + 16), so a 5-byte message gives 66
        // characters.
        return HexFormat.of().formatHex(ByteBuffer.allocate(iv.length + cipherText.length)
                .put(iv).put(cipherText).array());
    }

    /**
     * Decrypts hex text made by encrypt and returns the message.
     *
     * @param hexEncoded    the initialization vector and cipher text as hex text
     * @param key           the key
     */
    public static String decrypt(final String hexEncoded, final SecretKeySpec key) throws GeneralSecurityException {
        // parseHex throws IllegalArgumentException on an odd length or a non-hex character.
        final byte[] data = HexFormat.of().parseHex(hexEncoded);
        final Cipher cipher = Cipher.getInstance(CIPHER);
        // The first 12 bytes are the IV written by encrypt; data shorter than that throws
        // IllegalArgumentException.
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_LENGTH, data, 0, IV_LENGTH));
        // doFinal checks the tag before returning text; a wrong key or changed data throws
        // AEADBadTagException.
        final byte[] message = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        return new String(message, StandardCharsets.UTF_8);
    }

}
