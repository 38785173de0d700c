/*
 * Gets the product list with a GET to server-api/products, run on a cached worker thread through
 * ProductsLauncher; handleResponse sends the result to ProductsResponseHandler on the UI executor.
 */
package com.garvevio.payment;

import com.garvevio.payment.common.model.AuthInfo;

import java.util.HashMap;
import java.util.Map;

public final class ProductsTask extends ApiTask {
	@Override
	public final void fetch(final ResponseCallback callback) {
		AuthInfo authInfo = GarveVioSDK.get().authInfo();
		String url = PaymentUrls.buildPathUrl("server-api/products");
		Map params = null;
		// Without valid auth, the URL carries no token and params stays null.
		if (authInfo != null && authInfo.isValid()) {
			params = new HashMap();
			params.put("token", authInfo.getToken());
			url = AuthManager.appendParams(url, params);
		}
		ApiRequest request = new ApiRequestBuilder().url(url).method(HttpMethod.GET).params(params).build();
		ExecutorProvider.getCachedExecutor().execute(new ProductsLauncher(this, request, callback));
	}

	@Override
	protected final Object handleResponse(ApiResult response, ResponseCallback callback) {
		ExecutorProvider.getUiExecutor().execute(new ProductsResponseHandler(this, response, callback));
		return response;
	}

	@Override
	protected final String getActionName() {
		return "get_products";
	}

}
