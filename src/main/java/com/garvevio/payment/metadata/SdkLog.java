/*
 * Thin wrappers over android.util.Log. error and info write under the fixed tag, debugWithTag
 * under the caller's tag. String.valueOf turns a null message into the text "null".
 */
package com.garvevio.payment.metadata;

import android.util.Log;

/**
 * The SDK's log lines, written to android.util.Log under one tag.
 */
public final class SdkLog {
    private static final String TAG = "GarveVioSDK";

    private SdkLog() {
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String msg, Throwable throwable) {
        Log.e(TAG, String.valueOf(msg), throwable);
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void debugWithTag(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
