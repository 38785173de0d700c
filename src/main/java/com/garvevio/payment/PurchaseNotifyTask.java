/*
 * Tells the server about a completed purchase. fetch POSTs the purchase's order id, product id,
 * token, state and time as a UTF-8 form to api/google/notify on a worker thread, and
 * handleResponse hands the result to PurchaseNotifyResponseHandler on the UI executor.
 */
package com.garvevio.payment;

import com.garvevio.payment.common.model.Purchase;

import java.util.HashMap;
import java.util.Map;

class PurchaseNotifyTask extends ApiTask {
	static final String logTag = PurchaseNotifyTask.class.getSimpleName();
	private Purchase purchase;

	@Override
	public final void fetch(final ResponseCallback callback) {
		// Values are sent through String.valueOf, and a null value, such as a missing token, drops
		// that field from the form.
		Map params = new HashMap();
		params.put("order_id", purchase.getQooOrderId());
		params.put("product_id", purchase.getProductId());
		params.put("token", purchase.getToken());
		params.put("purchase_state", purchase.getPurchaseState());
		params.put("purchase_time", purchase.getPurchaseTime());

		String url = PaymentUrls.buildPathUrl("api/google/notify");
		ApiRequest request = new ApiRequestBuilder().url(url).method(HttpMethod.POST).params(params).build();
		ExecutorProvider.getCachedExecutor().execute(new PurchaseNotifyLauncher(this, request, callback));
	}

	@Override
	protected final Object handleResponse(ApiResult response, ResponseCallback callback) {
		ExecutorProvider.getUiExecutor().execute(new PurchaseNotifyResponseHandler(this, response, callback));
		return response;
	}

	/**
	 * 通知服务器，已经购买的时发起通知
	 * 
	 * @param purchase
	 */
	private PurchaseNotifyTask(Purchase purchase) {
		this.purchase = purchase;
	}

	@Override
	protected final String getActionName() {
		// Same action name as PurchasesTask, so both tasks use the same GarveVioSDK task key.
		return "action_purchases";
	}
}
