package com.garvevio.payment;

/**
 * Runs the products request on a worker thread, because execute blocks on the network call.
 */
final class ProductsLauncher implements Runnable {
    private ApiRequest request;
    private ResponseCallback callback;
    private ProductsTask task;

    ProductsLauncher(ProductsTask task, ApiRequest request, ResponseCallback callback) {
        this.task = task;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void run() {
        task.execute(request, callback);
    }

}
