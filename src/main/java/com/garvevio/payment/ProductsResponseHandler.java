/*
 * Runs on the UI executor to deliver a products result: it tags the result as get_products and
 * then passes the body to onResult on success, or the whole result to onResponse otherwise.
 */
package com.garvevio.payment;

final class ProductsResponseHandler implements Runnable {
    private ProductsTask task;
    private ApiResult response;
    private ResponseCallback callback;

    ProductsResponseHandler(ProductsTask task, ApiResult response, ResponseCallback callback) {
        this.task = task;
        this.response = response;
        this.callback = callback;
    }

    @Override
    public final void run() {
        response.actionName = "get_products";
        if (response.isSuccessful()) {
            callback.onResult(response.body);
        } else {
            callback.onResponse(response);
        }
    }

}
