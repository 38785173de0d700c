/*
 * Follow-up to a preliminary request. On success it fetches products with the same listener if the
 * SDK's auth is now valid, and otherwise reports the error carried in the data.
 */
package com.garvevio.payment;

import com.garvevio.payment.common.RequestListener;

final class ProductsCallback implements ResponseCallback {

    private GarveVioSDK sdk;
    private RequestListener listener;

    ProductsCallback(GarveVioSDK sdk, RequestListener listener) {
        this.sdk = sdk;
        this.listener = listener;
    }

    @Override
    public final void onResponse(ApiResult apiResult) {
        // A request failure is reported directly, without retrying.
        listener.onError(apiResult.getErrorMessage());
    }

    @Override
    public final void onResult(Object data) {
        if (sdk.auth.isValid()) {
            sdk.getProducts(this.listener);
        } else {
            // In this branch the data must be an ApiResult; any other type throws
            // ClassCastException.
            ApiResult result = (ApiResult) data;
            listener.onError(result.getErrorMessage());
        }
    }
}
