/*
 * Runnable posted by VerifyGameRequest.fetch so that the action's execute runs on the cached
 * executor rather than the caller's thread.
 */
package com.garvevio.payment;

final class VerifyGameTask implements Runnable {
    private VerifyGameRequest action;
    private ApiRequest request;
    private ResponseCallback callback;

    VerifyGameTask(VerifyGameRequest action, ApiRequest request, ResponseCallback callback) {
        this.action = action;
        this.request = request;
        this.callback = callback;
    }

    public final void run() {
        this.action.execute(request, callback);
    }
}
