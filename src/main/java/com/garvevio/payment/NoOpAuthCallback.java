/*
 * Response callback that ignores both the failure and the result.
 */
package com.garvevio.payment;

final class NoOpAuthCallback implements ResponseCallback {

    private GarveVioSDK sdk;

    NoOpAuthCallback(GarveVioSDK sdk) {
    }

    @Override
    public final void onResponse(ApiResult apiResult) {
        // do nothing
    }

    @Override
    public final void onResult(Object data) {
        // do nothing
    }
}
