/*
 * Response callback that ignores both failure and result, for requests needing no follow-up.
 */
package com.garvevio.payment;

final class EmptyCallback implements ResponseCallback {

    EmptyCallback() {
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
