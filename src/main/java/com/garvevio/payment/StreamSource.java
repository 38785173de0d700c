package com.garvevio.payment;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Base for a stream with a content type and length; subclasses supply openStream and writeTo.
 */
abstract class StreamSource {
    private int length;
    private String contentType;
    private Map headers;

    public StreamSource(String contentType, int length, Map headers) {
        this.contentType = contentType;
        this.length = length;
    }

    public final int getLength() {
        return length;
    }

    public final String getContentType() {
        return contentType;
    }

    public abstract void writeTo(OutputStream out);

    public abstract InputStream openStream();
}
