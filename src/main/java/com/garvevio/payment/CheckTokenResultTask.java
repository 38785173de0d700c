/*
 * Finishes a check-token call on the UI executor. A successful body is parsed into a
 * VerifyResponse for onResult, and a failed status or an unparsable body goes to onResponse
 * instead.
 */
package com.garvevio.payment;

import com.garvevio.payment.common.model.VerifyResponse;

import org.json.JSONException;

final class CheckTokenResultTask implements Runnable {
    private CheckTokenRequest action;
    private ApiResult response;
    private ResponseCallback callback;

    CheckTokenResultTask(CheckTokenRequest action, ApiResult response, ResponseCallback callback) {
        this.action = action;
        this.response = response;
        this.callback = callback;
    }

    public final void run() {
        response.actionName = "check_token";
        if(!response.isSuccessful()){
            callback.onResponse(response);
            return;
        }

        try {
            VerifyResponse result = VerifyResponse.parse(response.body);
            callback.onResult(result);
            return;
        } catch (JSONException e) {
            e.printStackTrace();
            // The parse error text is placed on the response, so onResponse can see why a
            // successful status was still treated as a failure.
            response.errorMessage = e.getMessage();
        }

        callback.onResponse(response);
    }
}
