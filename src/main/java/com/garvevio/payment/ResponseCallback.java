/*
 * Receives either a result on success or the raw ApiResult on failure.
 */
package com.garvevio.payment;

public interface ResponseCallback {
    void onResponse(ApiResult apiResult);
    void onResult(Object result);
}
