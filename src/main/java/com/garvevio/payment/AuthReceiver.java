/*
 * Handles the companion app's auth reply for one AuthManager. A result JSON with user_id and token
 * becomes a CheckTokenRequest whose outcome AuthVerifyCallback reports. A missing result reports
 * the intent's error extra as unauthorized, and every reply unregisters this receiver.
 */
package com.garvevio.payment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garvevio.payment.common.model.VerifyResponse;
import com.garvevio.payment.metadata.SdkLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class AuthReceiver extends BroadcastReceiver {

    final AuthManager authManager;

    AuthReceiver(AuthManager authManager) {
        this.authManager = authManager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String json = intent.getStringExtra("result");
        SdkLog.debugWithTag("GarveVioAuth", "result received");
        // Without a listener nothing is reported, but the receiver is still unregistered below.
        if (this.authManager.listener != null) {
            if (!TextUtils.isEmpty(json)) {
                // The server check receives the token, the user id and the host package.
                Map<String, String> params = new HashMap<>();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String userId = jsonObject.getString("user_id");
                    String token = jsonObject.getString("token");
                    params.put("token", token);
                    params.put("user_id", userId);
                    params.put("package_id", this.authManager.context.getPackageName());

                    CheckTokenRequest request = new CheckTokenRequest(params);
                    request.fetch(new AuthVerifyCallback(this, userId, json));
                } catch (Exception e) {
                    e.printStackTrace();
                    this.authManager.context.sendBroadcast(new Intent(this.authManager.loginAction));
                    VerifyResponse result = new VerifyResponse();
                    result.msg = e.getMessage();
                    this.authManager.listener.onUnauthorized(result.toJson());
                }
            } else {
                // Without a result, the error extra is passed on unchanged; it is null when the
                // intent lacks it.
                String content = intent.getStringExtra("error");
                this.authManager.listener.onUnauthorized(content);
            }
        }
        this.authManager.unregisterAuthReceiver();
    }
}
