package com.garvevio.payment.metadata;

import java.util.UUID;

public final class UuidUtils {

    private UuidUtils() {
    }

    /**
     * A new random UUID on each call.
     */
    public static String generate() {
        return UUID.randomUUID().toString();
    }
}
