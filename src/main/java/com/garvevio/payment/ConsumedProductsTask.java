/*
 * Runnable posted by ConsumedProductsRequest.fetch so that the action's execute runs on the cached
 * executor, off the caller's thread.
 */
package com.garvevio.payment;

final class ConsumedProductsTask implements Runnable {
    private ConsumedProductsRequest action;
    private ApiRequest request;
    private ResponseCallback callback;

    ConsumedProductsTask(ConsumedProductsRequest action, ApiRequest request, ResponseCallback callback) {
        this.action = action;
        this.request = request;
        this.callback = callback;
    }

    public final void run() {
        this.action.execute(request, callback);
    }
}
