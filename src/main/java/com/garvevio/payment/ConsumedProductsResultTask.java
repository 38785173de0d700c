/*
 * Turns a successful purchases list into a JSON array of consumed-purchase records on the UI
 * executor and hands that array to onResult. A failed status goes to onResponse with the raw
 * ApiResult.
 */
package com.garvevio.payment;

import com.garvevio.payment.common.model.AuthInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ConsumedProductsResultTask implements Runnable {
    private ConsumedProductsRequest action;
    private ApiResult response;
    private ResponseCallback callback;

    ConsumedProductsResultTask(ConsumedProductsRequest action, ApiResult response, ResponseCallback callback) {
        this.action = action;
        this.response = response;
        this.callback = callback;
    }

    public final void run() {
        response.actionName = "action_consumed_products";
        if(response.isSuccessful()){
            JSONArray array = new JSONArray();
            try {
                String userId = null;
                AuthInfo authInfo = GarveVioSDK.get().authInfo();
                // With no auth info, userId stays null, and JSONObject.put with a null value
                // removes the key, so the records then have no user_id field.
                if(authInfo != null){
                    userId = authInfo.getUserId();
                }
                // The body must be a top-level JSON array; an object or a non-JSON body throws
                // before any record is added.
                JSONArray responseArray = new JSONArray(response.body);
                for (int i = 0; i < responseArray.length(); i++) {
                    JSONObject jsonObject = responseArray.getJSONObject(i);
                    String purchaseId = jsonObject.optString("id");
                    String productId = jsonObject.optString("productId");
                    // optString returns an empty string for a missing field, so an entry without a
                    // token still yields a record.
                    String token = jsonObject.optString("token");

                    JSONObject consumed = new JSONObject();
                    consumed.put("type", "action_consumed_products");
                    consumed.put("token", token);
                    consumed.put("product_id", productId);
                    consumed.put("user_id", userId);
                    consumed.put("purchase_id", purchaseId);

                    array.put(consumed);
                }

            } catch (JSONException e) {
                // A parse error stops the loop but keeps the records already built. For example,
                // if the third element is not an object, onResult gets the first two records and
                // onResponse is not called.
                e.printStackTrace();
            }
            callback.onResult(array);
            return;
        }

        callback.onResponse(response);
    }
}
