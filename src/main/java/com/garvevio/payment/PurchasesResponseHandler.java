/*
 * Runs on the UI executor and turns a successful purchases reply, which is a JSON array, into a
 * new array of objects keyed type, token, product_id, user_id and purchase_id, the keys
 * PurchasesTask.findPurchaseByToken reads back. That array goes to onResult, and a failed result
 * goes to onResponse.
 */
package com.garvevio.payment;

import com.garvevio.payment.common.model.AuthInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PurchasesResponseHandler implements Runnable {
    private PurchasesTask task;
    private ApiResult response;
    private ResponseCallback callback;

    PurchasesResponseHandler(PurchasesTask task, ApiResult response, ResponseCallback callback) {
        this.task = task;
        this.response = response;
        this.callback = callback;
    }

    @Override
    public final void run() {
        response.actionName = "action_purchases";
        if (response.isSuccessful()) {
            JSONArray purchases = new JSONArray();
            String userId = null;
            try {
                AuthInfo authInfo = GarveVioSDK.get().authInfo();
                if (authInfo != null) {
                    userId = authInfo.getUserId();
                }
                // A body that is not a JSON array, or an element that is not an object, throws
                // JSONException, and the whole result then goes to onResponse instead of a partial
                // array.
                JSONArray array = new JSONArray(response.body);

                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    // optString gives an empty string for a missing key, so each entry still gets
                    // all three fields.
                    String purchaseId = object.optString("id");
                    String verifyProductId = object.optString("productId");
                    String verifyToken = object.optString("token");
                    JSONObject purchasesObj = new JSONObject();
                    purchasesObj.put("type", "action_purchases");
                    purchasesObj.put("token", verifyToken);

                    purchasesObj.put("product_id", verifyProductId);
                    // With no auth info userId is null, and org.json's put with a null value
                    // leaves user_id out of the object.
                    purchasesObj.put("user_id", userId);
                    purchasesObj.put("purchase_id", purchaseId);
                    purchases.put(purchasesObj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onResponse(response);
                return;
            }
            callback.onResult(purchases);
        } else {
            callback.onResponse(response);
        }
    }

}
