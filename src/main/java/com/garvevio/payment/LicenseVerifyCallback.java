/*
 * Turns the server's license answer into allow or disallow on the CallbackResult that
 * LicenseVerifier prepared. It reports through the verifier's callback field, which holds the
 * latest checkLicense caller.
 */
package com.garvevio.payment;

import com.garvevio.payment.common.model.CallbackResult;
import com.garvevio.payment.common.model.VerifyResponse;
import com.garvevio.payment.metadata.SdkLog;

final class LicenseVerifyCallback implements ResponseCallback {

    private LicenseVerifier verifier;
    private CallbackResult callbackResult;

    LicenseVerifyCallback(LicenseVerifier verifier, CallbackResult callbackResult) {
        this.verifier = verifier;
        this.callbackResult = callbackResult;
    }

    @Override
    public final void onResponse(ApiResult apiResult) {
        // A request failure goes to onError with the message only; no code is set.
        this.verifier.callback.onError(apiResult.getErrorMessage());
    }

    @Override
    public final void onResult(Object data) {
        // The CallbackResult object from handleResponse is updated in place: purchased gives code
        // 1 "allow", anything else gives code 3 "no purchased".
        VerifyResponse result = (VerifyResponse) data;
        if (result.purchased) {
            this.callbackResult.code = 1; // 允许使用
            this.callbackResult.msg = "allow";
            this.verifier.callback.allow(this.callbackResult);
            SdkLog.info("allow");
        } else {
            this.callbackResult.code = 3;
            this.callbackResult.msg = "no purchased";
            this.verifier.callback.disAllow(this.callbackResult);
            SdkLog.info(this.callbackResult.msg);
        }
    }
}
