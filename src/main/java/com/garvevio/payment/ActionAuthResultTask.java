/*
 * Finishes an auth call on the UI executor. On a successful status it reads access_token and
 * expire from the JSON body into the SDK's auth info, reports success, and then persists the ids
 * the request captured. A failed status goes to onResponse.
 */
package com.garvevio.payment;

import android.text.TextUtils;

import com.garvevio.payment.metadata.SdkUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class ActionAuthResultTask implements Runnable {
    private ActionAuthRequest action;
    private ApiResult response;
    private ResponseCallback callback;

    ActionAuthResultTask(ActionAuthRequest action, ApiResult response, ResponseCallback callback) {
        this.action = action;
        this.response = response;
        this.callback = callback;
    }

    public final void run() {
        response.actionName = "action_auth";
        if (response.isSuccessful()) {
            try {
                JSONObject jo = new JSONObject(response.body);
                String token = jo.optString("access_token");
                // optLong gives 0 when expire is missing or not a number.
                long expire = jo.optLong("expire");
                // A missing token makes optString return an empty string, so the stored token and
                // expiry stay as they were while the call is still reported as a success.
                if (!TextUtils.isEmpty(token)) {
                    GarveVioSDK.get().authInfo().setToken(token);
                    GarveVioSDK.get().authInfo().setExpire(expire);
                }
            } catch (JSONException e) {
                // A body that is not JSON is handed on as a failed response; no ids are saved.
                e.printStackTrace();
                callback.onResponse(response);
                return;
            }

            // onResult runs before LocalStore is updated, so code in the callback still reads the
            // previous ids.
            callback.onResult(response);
            LocalStore.saveGarveVioUserId(action.garvevioParams);
            LocalStore.saveUserId(GarveVioSDK.getContext(), action.playUserId);
            LocalStore.saveAndroidId(SdkUtils.getAndroidId(GarveVioSDK.getContext()));
        } else {
            callback.onResponse(response);
        }
    }
}
