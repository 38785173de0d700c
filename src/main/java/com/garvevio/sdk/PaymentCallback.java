/*
 * Callback trio for a purchase flow, which ends in completion, error or cancellation.
 */
package com.garvevio.sdk;

public interface PaymentCallback {

    void onComplete(String result);

    void onError(String errorMessage);

    void onCancel();
}
