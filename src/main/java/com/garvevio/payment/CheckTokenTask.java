/*
 * Runnable posted by CheckTokenRequest.fetch so that the action's execute runs on the cached
 * executor rather than the caller's thread.
 */
package com.garvevio.payment;

final class CheckTokenTask implements Runnable {
    private CheckTokenRequest action;
    private ApiRequest request;
    private ResponseCallback callback;

    CheckTokenTask(CheckTokenRequest action, ApiRequest request, ResponseCallback callback) {
        this.action = action;
        this.request = request;
        this.callback = callback;
    }

    public final void run() {
        this.action.execute(request, callback);
    }
}
