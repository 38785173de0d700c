package com.garvevio.payment;

/**
 * Runs one scheduled retry by calling the owner's executeWithRetry again with the attempt raised
 * by one and the delay doubled, so a 1500 ms delay becomes 3000 ms, the wait used if that attempt
 * also fails.
 */
final class RetryTask implements Runnable {
    private ApiTask owner;
    private HttpTransport transport;
    private ApiRequest request;
    private ResponseCallback callback;
    private int attempt;
    private long delay;

    RetryTask(ApiTask owner, HttpTransport transport, ApiRequest request, int attempt, long delay, ResponseCallback callback) {
        this.owner = owner;
        this.transport = transport;
        this.request = request;
        this.attempt = attempt;
        this.delay = delay;
        this.callback = callback;
    }

    @Override
    public final void run() {
        owner.executeWithRetry(transport, request, attempt + 1, delay << 1, callback);
    }
}
