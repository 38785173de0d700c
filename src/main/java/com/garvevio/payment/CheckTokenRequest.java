/*
 * Posts caller-supplied params to the check-token endpoint. fetch builds the POST and runs it
 * through CheckTokenTask on the cached executor, and handleResponse moves the response to
 * CheckTokenResultTask on the UI executor.
 */
package com.garvevio.payment;

import java.util.Map;

public class CheckTokenRequest extends ApiTask {
    private static final String TAG = CheckTokenRequest.class.getSimpleName();
    private Map params;

    public CheckTokenRequest(Map params) {
        super();
        // Stored as given and sent as the form body in fetch.
        this.params = params;
    }

    @Override
    protected final Object handleResponse(ApiResult response, ResponseCallback callback) {
        ExecutorProvider.getUiExecutor().execute(new CheckTokenResultTask(this, response, callback));
        return response;
    }

    @Override
    protected final String getActionName() {
        return "check_token";
    }

    @Override
    public final void fetch(ResponseCallback callback) {
        String url = PaymentUrls.buildPathUrl("api/v1/checkToken");

        ApiRequest request = new ApiRequestBuilder().url(url).method(HttpMethod.POST).params(params).build();
        ExecutorProvider.getCachedExecutor().execute(new CheckTokenTask(this, request, callback));

    }
}
