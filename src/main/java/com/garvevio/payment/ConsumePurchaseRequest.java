/*
 * Posts caller-supplied params to the purchase-consume endpoint. fetch runs the request through
 * ConsumePurchaseTask on the cached executor, and handleResponse hands the response to
 * ConsumePurchaseResultTask on the UI executor.
 */
package com.garvevio.payment;

import java.util.Map;

class ConsumePurchaseRequest extends ApiTask {
    private static final String TAG = ConsumePurchaseRequest.class.getSimpleName();
    /**
     * Stored as given and used as the POST form body.
     */
    private Map params;

    public ConsumePurchaseRequest(Map params) {
        super();
        this.params = params;
    }

    @Override
    protected final Object handleResponse(ApiResult response, ResponseCallback callback) {
        ExecutorProvider.getUiExecutor().execute(new ConsumePurchaseResultTask(this, response, callback));
        return response;
    }

    @Override
    protected final String getActionName() {
        return "action_purchases_consume";
    }

    @Override
    public final void fetch(ResponseCallback callback) {
        String url = PaymentUrls.buildPathUrl("api/purchase/consume");

        ApiRequest request = new ApiRequestBuilder().url(url).method(HttpMethod.POST).params(params).build();
        ExecutorProvider.getCachedExecutor().execute(new ConsumePurchaseTask(this, request, callback));

    }
}
