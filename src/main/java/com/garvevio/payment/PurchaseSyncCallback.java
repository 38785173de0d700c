/*
 * Completes a purchase sync: it records the returned purchases on the SDK and passes the raw
 * result text to the listener.
 */
package com.garvevio.payment;

import com.garvevio.payment.common.RequestListener;

import org.json.JSONArray;
import org.json.JSONException;

final class PurchaseSyncCallback implements ResponseCallback {

    private GarveVioSDK sdk;
    private RequestListener listener;

    PurchaseSyncCallback(GarveVioSDK sdk, RequestListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onResponse(ApiResult apiResult) {
        listener.onError(apiResult.getErrorMessage());
    }

    @Override
    public final void onResult(Object data) {
        try {
            // The result is turned into text and parsed. Invalid JSON is only logged, and the
            // listener still gets onSuccess with the same text.
            JSONArray jsonArray = new JSONArray(String.valueOf(data));
            GarveVioSDK.get().addPurchase(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listener.onSuccess(String.valueOf(data));
    }
}
