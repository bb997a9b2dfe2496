package nl.oblano.io;

import java.io.ByteArrayInputStream;

/**
 * Input stream that reads from a byte array in memory.
 */
public class BytesInputStream extends ByteArrayInputStream {

    /**
     * The array is not copied, so later changes to it show in later reads.
     */
    public BytesInputStream(final byte[] bytes) {
        super(bytes);
    }

}
