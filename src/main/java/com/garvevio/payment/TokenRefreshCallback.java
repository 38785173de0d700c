/*
 * Callback for the token refresh request: success loads the payment URL if the fragment is still
 * attached, and failure clears the shared token before showing the error.
 */
package com.garvevio.payment;

final class TokenRefreshCallback implements ResponseCallback {
    private WebPaymentFragment fragment;


    TokenRefreshCallback(WebPaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResponse(ApiResult result) {
        // reset
        if (WebPaymentFragment.authInfo != null) {
            WebPaymentFragment.authInfo.setToken(null);
        }
        fragment.handleError(result);
    }

    @Override
    public final void onResult(Object data) {
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.loadPaymentUrl();
    }
}
