/*
 * Delivers a request's outcome to one listener: the RequestListener passed in when it is not null,
 * otherwise the fragment's payment listener, never both.
 */
package com.garvevio.payment;

import com.garvevio.payment.common.RequestListener;
import com.garvevio.payment.common.model.GarveVioError;

final class RequestResultCallback implements ResponseCallback {
    private WebPaymentFragment owner;
    private RequestListener listener;

    RequestResultCallback(WebPaymentFragment fragment, final RequestListener callback) {
        this.owner = fragment;
        this.listener = callback;
    }

    @Override
    public final void onResponse(ApiResult result) {
        if (listener != null) {
            listener.onError(result.getErrorMessage());
        } else if (owner.mQooListener != null) {
            owner.mQooListener.onError(result.getError());
        }
        // The error view is shown whichever listener was told, or if neither was.
        owner.handleError(result);
    }

    @Override
    public final void onResult(Object data) {
        if (data != null) {
            String resultObj = data.toString();
            if (listener != null) {
                listener.onSuccess(resultObj);
            } else if (owner.mQooListener != null) {
                owner.mQooListener.onComplete(resultObj);
            }
        } else if (listener != null) {
            listener.onError("unknown error");
        } else if (owner.mQooListener != null) {
            GarveVioError error = new GarveVioError();
            error.setErrorMsg("unknown error");
            owner.mQooListener.onError(error);
        }
    }
}
