/*
 * Posts the client's token and stored user id to the client-info endpoint. fetch builds the params
 * and runs the request through PostClientInfoTask on the cached executor, and handleResponse hands
 * the response to PostClientInfoResultTask on the UI executor.
 */
package com.garvevio.payment;

import com.garvevio.payment.common.model.AuthInfo;

import com.garvevio.payment.metadata.SdkLog;

import java.util.HashMap;
import java.util.Map;

public class PostClientInfoRequest extends ApiTask {
    private static final String TAG = PostClientInfoRequest.class.getSimpleName();
    private String garvevioParams;

    @Override
    protected final Object handleResponse(ApiResult response, ResponseCallback callback) {
        ExecutorProvider.getUiExecutor().execute(new PostClientInfoResultTask(this, response, callback));
        return response;
    }

    @Override
    protected final String getActionName() {
        return "action_post_client_info";
    }

    @Override
    public final void fetch(ResponseCallback callback) {
        String url = PaymentUrls.buildPathUrl("client/user/info");

        AuthInfo authInfo = GarveVioSDK.get().authInfo();
        Map params = new HashMap();
        // The in-memory token wins, and the stored access token is used only when it is null. If
        // both are null, the executor leaves the token out of the body.
        params.put("token", authInfo.getToken() == null ? LocalStore.getAccessToken() : authInfo.getToken());
        garvevioParams = LocalStore.queryGarveVioUserId();
        // An absent id is sent as an empty value rather than dropped, because
        // UrlConnectionExecutor skips null entries.
        params.put("garvevio_params", garvevioParams == null ? "" : garvevioParams);
        SdkLog.debugWithTag(TAG, url);
        ApiRequest request = new ApiRequestBuilder().url(url).method(HttpMethod.POST).params(params).build();

        // The request is sent on the cached executor, so fetch returns before the response
        // arrives.
        ExecutorProvider.getCachedExecutor().execute(new PostClientInfoTask(this, request, callback));
    }
}
