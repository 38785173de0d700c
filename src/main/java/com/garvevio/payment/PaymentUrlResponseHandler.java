/*
 * Runs on the UI executor to deliver a payment-URL result: it tags the result with its action name
 * and then passes the body to onResult on success, or the whole result to onResponse otherwise.
 */
package com.garvevio.payment;

final class PaymentUrlResponseHandler implements Runnable {
    private PaymentUrlTask task;
    private ApiResult response;
    private ResponseCallback callback;

    PaymentUrlResponseHandler(PaymentUrlTask task, ApiResult response, ResponseCallback callback) {
        this.task = task;
        this.response = response;
        this.callback = callback;
    }

    @Override
    public final void run() {
        response.actionName = "action_payment_url";
        if (response.isSuccessful()) {
            callback.onResult(response.body);
        } else {
            callback.onResponse(response);
        }
    }

}
