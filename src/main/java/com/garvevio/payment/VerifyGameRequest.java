/*
 * Posts caller-supplied params to the game-verification endpoint. fetch runs the request through
 * VerifyGameTask on the cached executor, and handleResponse hands the response to
 * VerifyGameResultTask on the UI executor.
 */
package com.garvevio.payment;

import java.util.Map;

public class VerifyGameRequest extends ApiTask {
    private static final String TAG = VerifyGameRequest.class.getSimpleName();
    private Map params;

    public VerifyGameRequest(Map params) {
        super();
        // Stored as given and sent as the form body in fetch.
        this.params = params;
    }

    @Override
    protected final Object handleResponse(ApiResult response, ResponseCallback callback) {
        ExecutorProvider.getUiExecutor().execute(new VerifyGameResultTask(this, response, callback));
        return response;
    }

    @Override
    protected final String getActionName() {
        return "verify_game";
    }

    @Override
    public final void fetch(ResponseCallback callback) {
        String url = PaymentUrls.buildPathUrl("api/v1/auth");

        ApiRequest request = new ApiRequestBuilder().url(url).method(HttpMethod.POST).params(params).build();
        ExecutorProvider.getCachedExecutor().execute(new VerifyGameTask(this, request, callback));

    }
}
