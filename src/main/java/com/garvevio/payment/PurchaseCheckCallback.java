/*
 * On success, starts a purchase check if the SDK's auth is valid; failures and invalid auth are
 * silently ignored.
 */
package com.garvevio.payment;

final class PurchaseCheckCallback implements ResponseCallback {

    private GarveVioSDK sdk;

    PurchaseCheckCallback(GarveVioSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void onResponse(ApiResult apiResult) {
        // do nothing
    }

    @Override
    public final void onResult(Object data) {
        if (sdk.auth.isValid()) {
            sdk.checkPurchases();
        }
    }
}
