/*
 * Runnable that fetches the purchase list, handing itself to the callback so the results reach the
 * owning fragment.
 */
package com.garvevio.payment;

final class AuthCheckTask implements Runnable {
    final WebPaymentFragment fragment;

    AuthCheckTask(WebPaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        new PurchasesTask().fetch(new PurchaseCallback(this));
    }
}
