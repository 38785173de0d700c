/*
 * Completes a purchase request: it records the returned purchases on the SDK and notifies the
 * payment listener of failure or completion.
 */
package com.garvevio.payment;

import org.json.JSONArray;

final class PurchaseResultCallback implements ResponseCallback {

    private GarveVioSDK sdk;

    PurchaseResultCallback(GarveVioSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void onResponse(ApiResult apiResult) {
        // The payment listener is optional; when it is null, failures are dropped.
        if (sdk.paymentListener != null) {
            sdk.paymentListener.onError(apiResult.getError());
        }
    }

    @Override
    public final void onResult(Object data) {
        // The data must be a JSONArray. Purchases are recorded before the listener sees them, and
        // the listener receives the array's JSON text.
        JSONArray dataArray = (JSONArray) data;
        GarveVioSDK.get().addPurchase(dataArray);
        if (sdk.paymentListener != null) {
            sdk.paymentListener.onComplete(dataArray.toString());
        }
    }
}
