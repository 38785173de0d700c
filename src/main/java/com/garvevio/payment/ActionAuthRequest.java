/*
 * Builds the authorization POST for the current play user and runs it off the calling thread.
 * fetch collects the user id and the stored ids into form params and hands the request to
 * ActionAuthTask on the cached executor. handleResponse passes the response to
 * ActionAuthResultTask on the UI executor. The playUserId and garvevioParams fields are set in
 * fetch and read back by that result task, so fetch must run before the response is handled.
 */
package com.garvevio.payment;

import android.text.TextUtils;

import com.garvevio.payment.metadata.SdkLog;
import com.garvevio.payment.metadata.SdkUtils;
import com.garvevio.payment.metadata.UuidUtils;

import java.util.HashMap;
import java.util.Map;

class ActionAuthRequest extends ApiTask {
    private static final String TAG = ActionAuthRequest.class.getSimpleName();
    /**
     * Captured by fetch and saved to LocalStore by ActionAuthResultTask only after a successful
     * call.
     */
    String playUserId;
    String garvevioParams;

    @Override
    protected final Object handleResponse(ApiResult response, ResponseCallback callback) {
        // The callback is reached only through the UI-thread task; the same response object is
        // returned unchanged.
        ExecutorProvider.getUiExecutor().execute(new ActionAuthResultTask(this, response, callback));
        return response;
    }

    @Override
    protected final String getActionName() {
        return "action_auth";
    }

    @Override
    public final void fetch(ResponseCallback callback) {
        String url = PaymentUrls.buildPathUrl("auth");
        playUserId = GarveVioSDK.get().authInfo().getUserId();
        Map params = new HashMap();
        params.put("uuid", UuidUtils.generate());
        params.put("play_user_id", playUserId);
        // flag a change of the stored GarveVio user or of the play user id
        String savedGarveVioUserId = LocalStore.getGarveVioUserId();
        garvevioParams = LocalStore.queryGarveVioUserId();
        String savedUserId = LocalStore.getUserId();
        boolean qooUserChanged = SdkUtils.isUserChanged(savedGarveVioUserId, garvevioParams);
        // TextUtils.equals treats two nulls as equal, so a null saved id with a null play user id
        // counts as unchanged.
        boolean playUserIdChanged = !TextUtils.equals(savedUserId, playUserId);
        boolean userIdChanged = qooUserChanged || playUserIdChanged;
        // Sent as 1 or 0, e.g. 1 when only the GarveVio user has changed.
        params.put("user_id_changed", userIdChanged ? 1 : 0);
        params.put("garvevio_params", garvevioParams);
        SdkLog.debugWithTag(TAG, url);
        ApiRequest request = new ApiRequestBuilder().url(url).method(HttpMethod.POST).params(params).build();

        // The network call runs on the cached executor, so fetch returns before any response
        // exists.
        ExecutorProvider.getCachedExecutor().execute(new ActionAuthTask(this, request, callback));
    }
}
