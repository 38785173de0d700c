package com.garvevio.payment.common;

/**
 * Receives the response body of a request, or its error message.
 */
public interface RequestListener {
    void onSuccess(String response);

    void onError(String errorMessage);
}
