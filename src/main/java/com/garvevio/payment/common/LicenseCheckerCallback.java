package com.garvevio.payment.common;

import com.garvevio.payment.common.model.CallbackResult;

/**
 * Receives the result of a licence check.
 */
public interface LicenseCheckerCallback {
    void allow(CallbackResult result);

    void disAllow(CallbackResult result);

    void onError(String errorMessage);
}
