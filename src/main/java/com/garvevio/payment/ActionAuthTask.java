/*
 * Runnable posted to the cached executor by ActionAuthRequest.fetch so that the action's execute
 * runs off the caller's thread.
 */
package com.garvevio.payment;

final class ActionAuthTask implements Runnable {
    private ActionAuthRequest action;
    private ApiRequest request;
    private ResponseCallback callback;

    ActionAuthTask(ActionAuthRequest action, ApiRequest request, ResponseCallback callback) {
        this.action = action;
        this.request = request;
        this.callback = callback;
    }

    public final void run() {
        this.action.execute(request, callback);
    }
}
