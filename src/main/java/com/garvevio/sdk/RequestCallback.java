/*
 * Callback pair for a request's raw response string or its error message.
 */
package com.garvevio.sdk;

public interface RequestCallback {

    void onSuccess(String response);

    void onError(String errorMessage);
}
