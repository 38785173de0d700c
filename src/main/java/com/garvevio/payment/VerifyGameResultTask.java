/*
 * Finishes a game-verification call on the UI executor. A successful body is parsed into a
 * VerifyResponse for onResult, and a failed status or an unparsable body goes to onResponse.
 */
package com.garvevio.payment;

import com.garvevio.payment.common.model.VerifyResponse;

import org.json.JSONException;

final class VerifyGameResultTask implements Runnable {
    private VerifyGameRequest action;
    private ApiResult response;
    private ResponseCallback callback;

    VerifyGameResultTask(VerifyGameRequest action, ApiResult response, ResponseCallback callback) {
        this.action = action;
        this.response = response;
        this.callback = callback;
    }

    public final void run() {
        response.actionName = "verify_game";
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
            // The parse error text is placed on the response, so onResponse can tell a bad body
            // from a failed status.
            response.errorMessage = e.getMessage();
        }

        callback.onResponse(response);
    }
}
