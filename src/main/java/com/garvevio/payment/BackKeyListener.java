package com.garvevio.payment;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
    private WebPaymentFragment fragment;

    BackKeyListener(WebPaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || !fragment.canGoBackInWebView()) {
            return false;
        }
        fragment.mWebView.goBack();
        return true;
    }
}
