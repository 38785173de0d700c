/*
 * Gets the list of purchased records with a plain GET to server/purchasedRecords on a worker
 * thread; handleResponse sends the result to PurchasedRecordsResponseHandler on the UI executor.
 */
package com.garvevio.payment;


public class PurchasedRecordsTask extends ApiTask {
	private static final String logTag = PurchasedRecordsTask.class.getSimpleName();

	/**
	 * 获取已经支付的列表
	 */
	@Override
	public final void fetch(final ResponseCallback callback) {
		String url = PaymentUrls.buildPathUrl("server/purchasedRecords");
		// No token is appended, unlike the products and payment-URL requests.
		ApiRequest request = new ApiRequestBuilder().url(url).method(HttpMethod.GET).params(null).build();
		ExecutorProvider.getCachedExecutor().execute(new PurchasedRecordsLauncher(this, request, callback));
	}

	@Override
	protected final Object handleResponse(ApiResult response, ResponseCallback callback) {
		ExecutorProvider.getUiExecutor().execute(new PurchasedRecordsResponseHandler(this, response, callback));
		return response;
	}

	@Override
	public final String getActionName() {
		return "action_purchased_records";
	}

}
