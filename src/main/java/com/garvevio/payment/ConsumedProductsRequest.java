/*
 * Requests the list of consumed purchases with a GET. fetch runs it through ConsumedProductsTask
 * on the cached executor, and handleResponse hands the response to ConsumedProductsResultTask on
 * the UI executor.
 */
package com.garvevio.payment;

import java.util.HashMap;
import java.util.Map;

public class ConsumedProductsRequest extends ApiTask {
    private static final String TAG = ConsumedProductsRequest.class.getSimpleName();

    public ConsumedProductsRequest() {
        super();
    }

    @Override
    protected final Object handleResponse(ApiResult response, ResponseCallback callback) {
        ExecutorProvider.getUiExecutor().execute(new ConsumedProductsResultTask(this, response, callback));
        return response;
    }

    @Override
    public final String getActionName() {
        return "action_consumed_products";
    }

    @Override
    public final void fetch(ResponseCallback callback) {
        String url = PaymentUrls.buildPathUrl("api/purchases");
        Map params = new HashMap();
        params.put("consumed", 1);
        // Because this is a GET, the consumed=1 filter has to travel in the URL.
        // UrlConnectionExecutor writes the params map as a body only for POST, so the map set on
        // the builder below is not sent.
        url = AuthManager.appendParams(url, params);

        ApiRequest request = new ApiRequestBuilder().url(url).method(HttpMethod.GET).params(params).build();
        ExecutorProvider.getCachedExecutor().execute(new ConsumedProductsTask(this, request, callback));

    }
}
