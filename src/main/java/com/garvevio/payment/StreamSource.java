package com.garvevio.payment;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Base for a named stream with a status code; subclasses supply openStream and writeTo.
 */
abstract class StreamSource {
    private int code;
    private String name;
    private Map headers;

    public StreamSource(String name, int code, Map headers) {
        this.name = name;
        this.code = code;
    }

    public final int getCode() {
        return code;
    }

    public final String getName() {
        return name;
    }

    public abstract void writeTo(OutputStream out);

    public abstract InputStream openStream();
}
