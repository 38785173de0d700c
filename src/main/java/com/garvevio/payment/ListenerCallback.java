/*
 * Forwards a request's failure message to RequestListener.onError and its result, as text, to
 * onSuccess.
 */
package com.garvevio.payment;

import com.garvevio.payment.common.RequestListener;

final class ListenerCallback implements ResponseCallback {

    private GarveVioSDK sdk;
    private RequestListener listener;

    ListenerCallback(GarveVioSDK sdk, RequestListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onResponse(ApiResult apiResult) {
        listener.onError(apiResult.getErrorMessage());
    }

    @Override
    public final void onResult(Object data) {
        // String.valueOf turns a null result into the text "null" rather than passing null.
        listener.onSuccess(String.valueOf(data));
    }
}
