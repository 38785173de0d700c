package com.garvevio.payment;

/**
 * Runs the task's request on a worker thread, because execute blocks until the network call
 * returns.
 */
final class PaymentUrlLauncher implements Runnable {
    private ApiRequest request;
    private ResponseCallback callback;
    private PaymentUrlTask task;

    PaymentUrlLauncher(PaymentUrlTask task, ApiRequest request, ResponseCallback callback) {
        this.task = task;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void run() {
        task.execute(request, callback);
    }

}
