package com.garvevio.payment;

/**
 * Runs the records request on a worker thread, because execute blocks on the network call.
 */
final class PurchasedRecordsLauncher implements Runnable {
    private ApiRequest request;
    private ResponseCallback callback;
    private PurchasedRecordsTask task;

    PurchasedRecordsLauncher(PurchasedRecordsTask task, ApiRequest request, ResponseCallback callback) {
        this.task = task;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void run() {
        task.execute(request, callback);
    }

}
