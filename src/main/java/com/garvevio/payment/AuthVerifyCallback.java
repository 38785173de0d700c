/*
 * Finishes the auth flow once the server has checked the token. Both outcomes first broadcast the
 * login action, then call the listener held by the receiver's AuthManager.
 */
package com.garvevio.payment;

import android.content.Intent;

import com.garvevio.payment.common.model.VerifyResponse;

final class AuthVerifyCallback implements ResponseCallback {

    /**
     * userId and json come from the reply; they are kept to bind the user and to hand the raw
     * reply back.
     */
    private AuthReceiver receiver;
    private String userId;
    private String json;

    AuthVerifyCallback(AuthReceiver receiver, String userId, String json) {
        this.receiver = receiver;
        this.userId = userId;
        this.json = json;
    }

    @Override
    public final void onResponse(ApiResult apiResult) {
        // On a request failure, its code and message are copied into a VerifyResponse and reported
        // as unauthorized.
        this.receiver.authManager.context.sendBroadcast(new Intent(this.receiver.authManager.loginAction));
        VerifyResponse verifyResult = new VerifyResponse();
        verifyResult.code = apiResult.code;
        verifyResult.msg = apiResult.msg;
        this.receiver.authManager.listener.onUnauthorized(verifyResult.toJson());
    }

    @Override
    public final void onResult(Object data) {
        this.receiver.authManager.context.sendBroadcast(new Intent(this.receiver.authManager.loginAction));
        // A valid answer binds the user and notifies the listener, then saves the JSON so a later
        // offline authorize can reuse it.
        VerifyResponse result = (VerifyResponse) data;
        if (result.valid) {
            this.receiver.authManager.sdk.bindUserId(this.userId);
            this.receiver.authManager.listener.onAuthorized(this.json);
            LocalStore.saveJson(this.receiver.authManager.context, this.json);
        } else {
            this.receiver.authManager.listener.onUnauthorized(result.toJson());
        }
    }
}
