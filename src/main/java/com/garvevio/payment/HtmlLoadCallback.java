/*
 * Callback for an HTML page fetch: the returned string is stored on the fragment and loaded into
 * its web view, while an error response only calls setShowView(true).
 */
package com.garvevio.payment;

final class HtmlLoadCallback implements ResponseCallback {
    private WebPaymentFragment fragment;

    HtmlLoadCallback(WebPaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResponse(ApiResult response) {
        fragment.setShowView(true);
    }

    @Override
    public final void onResult(Object result) {
        fragment.htmlData = (String) result;
        fragment.mWebView.loadData(fragment.htmlData, "text/html; charset=UTF-8", null);
    }
}
