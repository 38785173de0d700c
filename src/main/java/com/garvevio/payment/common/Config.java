/*
 * Two static flags shared by the SDK, false until set.
 */
package com.garvevio.payment.common;

/**
 * SDK-wide settings.
 */
public final class Config {
    public static boolean isDebug;
    public static boolean useV7Theme;

    private Config() {
    }
}
