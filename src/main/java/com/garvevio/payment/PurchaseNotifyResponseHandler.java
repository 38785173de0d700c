/*
 * Runs on the UI executor for a purchase notification: on success it reads the success flag from
 * the JSON body and passes that boolean to onResult; any other result goes whole to onResponse.
 */
package com.garvevio.payment;

import android.util.Log;

import org.json.JSONObject;

final class PurchaseNotifyResponseHandler implements Runnable {
    private PurchaseNotifyTask task;
    private ApiResult response;
    private ResponseCallback callback;

    PurchaseNotifyResponseHandler(PurchaseNotifyTask task, ApiResult response, ResponseCallback callback) {
        this.task = task;
        this.response = response;
        this.callback = callback;
    }

    @Override
    public final void run() {
        response.actionName = "action_purchases";
        if (response.isSuccessful()) {
            boolean success = false;
            try {
                JSONObject jsonObject = new JSONObject(response.body);
                // optBoolean gives false when the key is missing or not a boolean, and a body that
                // fails to parse leaves success false, so a 2xx reply can still report false.
                success = jsonObject.optBoolean("success");
            } catch (Exception e) {
                if (GarveVioSDK.isDebug()) {
                    Log.e(PurchaseNotifyTask.logTag, "parse push purchases data error:" + e);
                }
            }
            callback.onResult(success);
        } else {
            callback.onResponse(response);
        }
    }

}
