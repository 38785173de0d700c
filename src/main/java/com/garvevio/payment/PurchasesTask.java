/*
 * Gets the user's purchases with a GET to api/purchases on a worker thread and passes the result
 * to PurchasesResponseHandler on the UI executor. findPurchaseByToken searches the array that
 * handler builds for the entry with a given token.
 */
package com.garvevio.payment;

import android.text.TextUtils;

import com.garvevio.payment.common.model.Purchase;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PurchasesTask extends ApiTask {
	private static final String logTag = PurchasesTask.class.getSimpleName();

	/**
	 * Returns the first entry whose token equals key, or null when the array is null or nothing
	 * matches. An element that is not a JSON object is skipped. Missing keys read as empty
	 * strings, so a key of "" matches an entry without a token.
	 */
	public static Purchase findPurchaseByToken(JSONArray array, String key) {
		Purchase purchase = null;
		if (array == null) {
			return null;
		}
		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject object = array.getJSONObject(i);
				purchase = new Purchase();
				purchase.setSuccess(true);
				purchase.setId(object.optString("purchase_id"));
				purchase.setProductId(object.optString("product_id"));
				purchase.setToken(object.optString("token"));
				if (TextUtils.equals(purchase.getToken(), key)) {
					return purchase;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public final void fetch(final ResponseCallback callback) {
		String url = PaymentUrls.buildPathUrl("api/purchases");
		ApiRequest request = new ApiRequestBuilder().url(url).method(HttpMethod.GET).params(null).build();
		ExecutorProvider.getCachedExecutor().execute(new PurchasesLauncher(this, request, callback));
	}

	@Override
	protected final Object handleResponse(ApiResult response, ResponseCallback callback) {
		ExecutorProvider.getUiExecutor().execute(new PurchasesResponseHandler(this, response, callback));
		return response;
	}

	@Override
	public final String getActionName() {
		return "action_purchases";
	}

}
