package com.garvevio.payment;

/**
 * Runs the notify request on a worker thread, because execute blocks on the network call.
 */
final class PurchaseNotifyLauncher implements Runnable {
    private ApiRequest request;
    private ResponseCallback callback;
    private PurchaseNotifyTask task;

    PurchaseNotifyLauncher(PurchaseNotifyTask task, ApiRequest request, ResponseCallback callback) {
        this.task = task;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void run() {
        task.execute(request, callback);
    }

}
