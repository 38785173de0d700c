/*
 * Holds a request body as bytes and offers it both as an input stream and by writing the whole
 * array to an output stream.
 */
package com.garvevio.payment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * {@link StreamSource} wrapper for byte arrays
 */
final class ByteArrayRequestEntity extends StreamSource
{
    private byte[] content;
    private InputStream stream;

    private ByteArrayRequestEntity( String content, String contentType ) throws UnsupportedEncodingException
    {
        // Text is encoded as UTF-8 before the byte constructor takes its length, so the
        // two-character string "é!" gives a length of 3.
        this(content.getBytes("UTF-8"), contentType);
    }

    private ByteArrayRequestEntity( byte[] content, String contentType )
    {
        super(contentType, content.length, null);
        this.content = content;
        // The stream is created once, so openStream returns the same instance on every call, and a
        // second reader sees only what the first left unread.
        this.stream = new ByteArrayInputStream(content);
    }

    public final InputStream openStream()
    {
        return stream;
    }

    public final void writeTo( OutputStream out )
    {
        try
        {
            if (out == null)
            {
                throw new IllegalArgumentException("Output stream may not be null");
            }
            else
            {
                out.write(content);
            }
        }
        catch (Throwable thrown)
        {
            // Any failure, including a checked IOException from write, is passed to rethrow, so
            // writeTo need not declare it.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow( Throwable thrown ) throws T
    {
        // The cast is unchecked and erased, so the original throwable is thrown as it is; the
        // method never returns normally.
        throw (T) thrown;
    }
}
