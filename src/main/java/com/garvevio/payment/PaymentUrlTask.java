/*
 * Gets the payment URL. fetch adds the current auth token to the base URL and sends a GET on a
 * cached worker thread through PaymentUrlLauncher, and handleResponse hands the result to the UI
 * executor.
 */
package com.garvevio.payment;

import android.util.Log;

import com.garvevio.payment.common.model.AuthInfo;

import java.util.HashMap;
import java.util.Map;

class PaymentUrlTask extends ApiTask {
	private String baseUrl;
	private static final String logTag = PaymentUrlTask.class.getSimpleName();

	public PaymentUrlTask(String url) {
		this.baseUrl = url;
	}

	@Override
	public final void fetch(final ResponseCallback callback) {
		// authInfo() is used here without a null check, so fetch needs an auth state to exist.
		AuthInfo authInfo = GarveVioSDK.get().authInfo();
		Map params = new HashMap();
		params.put("token", authInfo.getToken());
		String url = AuthManager.appendParams(baseUrl, params);
		if (GarveVioSDK.isDebug()) {
			Log.d(logTag, "paymentUrl:" + url);
		}
		ApiRequest request = new ApiRequestBuilder().url(url).method(HttpMethod.GET).params(params).build();
		ExecutorProvider.getCachedExecutor().execute(new PaymentUrlLauncher(this, request, callback));
	}

	@Override
	protected final Object handleResponse(ApiResult response, ResponseCallback callback) {
		ExecutorProvider.getUiExecutor().execute(new PaymentUrlResponseHandler(this, response, callback));
		// The result is returned at once, before the handler has run on the UI thread.
		return response;
	}

	@Override
	protected final String getActionName() {
		return "action_payment_url";
	}

}
