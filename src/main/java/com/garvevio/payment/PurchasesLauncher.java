package com.garvevio.payment;

/**
 * Runs the purchases request on a worker thread, because execute blocks on the network call.
 */
final class PurchasesLauncher implements Runnable {
    private ApiRequest request;
    private ResponseCallback callback;
    private PurchasesTask task;

    PurchasesLauncher(PurchasesTask task, ApiRequest request, ResponseCallback callback) {
        this.task = task;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void run() {
        task.execute(request, callback);
    }

}
