/*
 * Callback trio for a verification result: allowed or refused with a code and message, or an
 * error.
 */
package com.garvevio.sdk;

public interface VerifyCallback {
    void allow(int code, String msg);

    void disAllow(int code, String msg);

    void onError(String errorMessage);
}
