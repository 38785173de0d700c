package com.garvevio.payment.common;

import com.garvevio.payment.common.model.GarveVioError;

/**
 * Receives the outcome of the payment page and of purchase checks.
 */
public interface PaymentListener {
    void onComplete(String result);

    void onError(GarveVioError error);

    void onCancel();
}
