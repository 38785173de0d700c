package com.garvevio.payment;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Builds an {@link ApiResult} from what a transport read. Without any call it gives an empty
 * result (status 0, no body).
 */
final class ApiResponseBuilder {
    private int statusCode;
    private String body;
    private int contentLength = -1;
    private String message;
    private Map<String, String> headers;
    private String contentType;

    ApiResponseBuilder statusCode(int statusCode) {
        this.statusCode = statusCode;
        return this;
    }

    ApiResponseBuilder body(String body) {
        this.body = body;
        return this;
    }

    ApiResponseBuilder contentLength(int contentLength) {
        this.contentLength = contentLength;
        return this;
    }

    ApiResponseBuilder message(String message) {
        this.message = message;
        return this;
    }

    ApiResponseBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    ApiResponseBuilder contentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    /**
     * For a failed status, a JSON object body gives code and msg, e.g. {"code":802,"msg":"token
     * expired"}. Other bodies leave them at 0 and null.
     */
    ApiResult build() {
        ApiResult result = new ApiResult();
        result.statusCode = statusCode;
        result.body = body;
        result.contentLength = contentLength;
        result.message = message;
        result.headers = headers;
        result.contentType = contentType;
        if (!result.isSuccessful() && body != null) {
            try {
                JSONObject json = new JSONObject(body);
                result.code = json.optInt("code");
                if (json.has("msg")) {
                    result.msg = json.optString("msg");
                }
            } catch (JSONException e) {
                // not a JSON object: no code or msg
            }
        }
        return result;
    }
}
