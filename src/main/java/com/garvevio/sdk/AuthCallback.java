/*
 * Callback pair that reports a login result, as JSON on success or as an error message.
 */
package com.garvevio.sdk;

public interface AuthCallback {

    void onAuthorized(String json);

    void onUnauthorized(String errorMessage);
}
