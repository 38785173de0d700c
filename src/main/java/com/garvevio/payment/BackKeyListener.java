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
        // Both the key-down and the key-up event arrive here; one press goes back one page.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            fragment.mWebView.goBack();
        }
        return true;
    }
}
