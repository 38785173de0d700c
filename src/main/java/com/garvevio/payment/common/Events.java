/*
 * An unchanging bus event: a type constant plus an optional payload object.
 */
package com.garvevio.payment.common;

/**
 * An event posted on BusProvider's bus.
 */
public final class Events {
    public static final int TYPE_EVENT_LOAD_DATA = 1;
    public static final int TYPE_EVENT_CLOSE_DIALOG = 2;

    public final int type;
    public final Object data;

    /**
     * The payload is null.
     */
    public Events(int type) {
        this(type, null);
    }

    public Events(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
