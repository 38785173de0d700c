/*
 * Retry action: reloads the web view, rereads auth from the SDK into the shared field, then
 * refreshes an invalid token or rebuilds and loads the payment URL, and finally calls
 * setShowView(false).
 */
package com.garvevio.payment;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    private WebPaymentFragment fragment;

    RetryClickListener(WebPaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.mWebView.reload();
        WebPaymentFragment.authInfo = GarveVioSDK.get().authInfo();
        if (!WebPaymentFragment.authInfo.isValid()) {
            fragment.refreshAuthToken();
        } else {
            fragment.loadPaymentUrl();
        }
        fragment.setShowView(false);
    }
}
