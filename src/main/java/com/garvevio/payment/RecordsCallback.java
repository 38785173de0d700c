package com.garvevio.payment;

import com.garvevio.payment.common.RequestListener;

/**
 * Follow-up to a preliminary request. On success it fetches purchased records with the same
 * listener if the SDK's auth is now valid, and otherwise reports the error carried in the data.
 */
final class RecordsCallback implements ResponseCallback {

    private GarveVioSDK sdk;
    private RequestListener listener;

    RecordsCallback(GarveVioSDK sdk, RequestListener listener) {
        this.sdk = sdk;
        this.listener = listener;
    }

    @Override
    public final void onResponse(ApiResult apiResult) {
        // A request failure is reported directly, without retrying.
        this.listener.onError(apiResult.getErrorMessage());
    }

    @Override
    public final void onResult(Object data) {
        if (sdk.auth.isValid()) {
            sdk.getPurchasedRecords(this.listener);
        } else {
            // In this branch the data must be an ApiResult; any other type throws
            // ClassCastException.
            ApiResult result = (ApiResult) data;
            this.listener.onError(result.getErrorMessage());
        }
    }
}
