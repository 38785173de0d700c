/*
 * Runs on the UI executor to deliver a purchased-records result: on success it passes the raw body
 * to onResult, and otherwise it passes the whole result to onResponse.
 */
package com.garvevio.payment;

final class PurchasedRecordsResponseHandler implements Runnable {
    private PurchasedRecordsTask task;
    private ApiResult response;
    private ResponseCallback callback;

    PurchasedRecordsResponseHandler(PurchasedRecordsTask task, ApiResult response, ResponseCallback callback) {
        this.task = task;
        this.response = response;
        this.callback = callback;
    }

    @Override
    public final void run() {
        response.actionName = "action_purchased_records";
        if (response.isSuccessful()) {
            callback.onResult(response.body);
        } else {
            callback.onResponse(response);
        }
    }

}
