/*
 * Reports a consume call on the UI executor: the raw body goes to onResult on success, and the
 * whole ApiResult goes to onResponse otherwise.
 */
package com.garvevio.payment;

final class ConsumePurchaseResultTask implements Runnable {
    private ConsumePurchaseRequest action;
    private ApiResult response;
    private ResponseCallback callback;

    ConsumePurchaseResultTask(ConsumePurchaseRequest action, ApiResult response, ResponseCallback callback) {
        this.action = action;
        this.response = response;
        this.callback = callback;
    }

    public final void run() {
        response.actionName = "action_purchases_consume";
        if(response.isSuccessful()){
            // The body string is passed on unparsed.
            callback.onResult(response.body);
            return;
        }

        callback.onResponse(response);
    }
}
