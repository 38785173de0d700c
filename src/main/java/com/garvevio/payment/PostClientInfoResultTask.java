/*
 * Reports a client-info call on the UI executor: the raw body goes to onResult on success, and the
 * ApiResult goes to onResponse otherwise.
 */
package com.garvevio.payment;

final class PostClientInfoResultTask implements Runnable {
    private PostClientInfoRequest action;
    private ApiResult response;
    private ResponseCallback callback;

    PostClientInfoResultTask(PostClientInfoRequest action, ApiResult response, ResponseCallback callback) {
        this.action = action;
        this.response = response;
        this.callback = callback;
    }

    public final void run() {
        response.actionName = "action_post_client_info";
        if(response.isSuccessful()){
            callback.onResult(response.body);
        } else {
            callback.onResponse(response);
        }
    }
}
