/*
 * Caches entity bytes keyed by the external form of their location, holding each through a soft
 * reference so the garbage collector may drop it and a later request fetches it again. A fetch
 * reads at most MAX_CHUNK bytes into one shared buffer; shorter content is cached whole, while
 * content that fills the buffer is returned as those bytes followed by the open stream and is not
 * cached. The buffer and map are shared fields with no locking.
 */
package nl.oblano.util;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.lang.ref.SoftReference;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import nl.oblano.io.BytesInputStream;

/**
 * Cache for entities of a type definition.
 */

public class XmlEntityCache {

    /**
     * Read limit per fetch; content of 20480 bytes or more fills the buffer and is never cached.
     */
    public static final int MAX_CHUNK = 20480;

    private final Map<String,SoftReference<byte[]>> entities;
    private final byte[] buf;

    public XmlEntityCache() {
        entities = new HashMap<>();
        buf = new byte[MAX_CHUNK];
    }

    /**
     * A string key hits only if it equals the URL's toExternalForm(); a failed fetch returns null.
     */
    public InputStream getEntity( final String location ) {
        byte[] entity = null;
        final SoftReference<byte[]> reference = entities.get( location );
        if( reference != null ) {
            entity = reference.get();
        }
        if( entity == null ) {
            return cacheEntity( location );
        } else {
            return new BytesInputStream( entity );
        }
    }

    public InputStream getEntity( final URL location ) {
        byte[] entity = null;
        final SoftReference<byte[]> reference = entities.get( location.toExternalForm() );
        if( reference != null ) {
            entity = reference.get();
        }
        if( entity == null ) {
            return cacheEntity( location );
        } else {
            return new BytesInputStream( entity );
        }
    }

    private InputStream cacheEntity( final String location ) {
        try {
            // A malformed string or a failed fetch yields null instead of an exception.
            return cacheEntity( new URI( location ).toURL() );
        } catch( final Exception exception ) {
            return null;
        }
    }

    private InputStream cacheEntity( final URL location ) {
        BufferedInputStream stream = null;
        try {
            stream = new BufferedInputStream( location.openStream() );
            int count = 0;
            // Reads until the buffer is full or read returns -1; e.g. a 5000-byte resource ends
            // with count 5000 and is cached.
            for( int i = 0; count < buf.length
                    && ( i = stream.read( buf, count, buf.length - count ) ) >= 0; count = count + i );
            final byte[] entity = new byte[count];
            System.arraycopy( buf, 0, entity, 0, count );
            // A full buffer cannot tell exactly 20480 bytes from more, so both take the uncached
            // path.
            if( count != buf.length ) {
                stream.close();
                entities.put( location.toExternalForm(), new SoftReference<>( entity ) );
                return new BytesInputStream( entity );
            } else {
                // The stream stays open, the remainder is read by the caller
                return new SequenceInputStream( new BytesInputStream( entity ), stream );
            }
        } catch( final Exception exc ) {
            if( stream != null ) {
                try {
                    stream.close();
                } catch( final Exception ignore ) {
                    // Nothing to do
                }
            }
            return null;
        }
    }

}
