/*
 * Adapts a StreamSource to the HttpClient InputStreamEntity by taking its stream, length and
 * content type at construction. writeTo delegates to the source instead of copying the stream.
 */
package com.garvevio.payment;

import java.io.OutputStream;

import org.apache.http.entity.InputStreamEntity;

/**
 * Simple request entity that wraps a {@link StreamSource}
 */
final class StreamRequestEntity extends InputStreamEntity
{
    private StreamSource entity;

    private StreamRequestEntity( StreamSource entity )
    {
        super(entity.openStream(), entity.getLength());
        super.setContentType(entity.getContentType());
        this.entity = entity;
    }

    public final void writeTo( OutputStream out )
    {
        entity.writeTo(out);
    }
}
