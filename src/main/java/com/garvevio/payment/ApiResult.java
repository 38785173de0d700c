package com.garvevio.payment;

import com.garvevio.payment.common.model.GarveVioError;

import java.util.Map;

/**
 * The outcome of an API call. The fields are public so the tasks and callbacks can fill in and read
 * what they need: statusCode and body from the server, actionName from the task, errorMessage when
 * the body could not be parsed.
 */
public final class ApiResult {
    public int statusCode;
    public String message;
    public String body;
    public String actionName;
    public String errorMessage;
    /**
     * The "code" and "msg" fields of a failed body's JSON, when it has them.
     */
    public int code;
    public String msg;
    int contentLength;
    String contentType;
    Map<String, String> headers;

    ApiResult() {
    }

    /**
     * True for a 2xx status.
     */
    public boolean isSuccessful() {
        return statusCode >= 200 && statusCode < 300;
    }

    /**
     * The parse failure message when there is one, else the body's "msg", else the status
     * message (e.g. "Not Found" or "Can not connect to the server").
     */
    public String getErrorMessage() {
        if (errorMessage != null) {
            return errorMessage;
        }
        if (msg != null) {
            return msg;
        }
        return message;
    }

    /**
     * The error message as a GarveVioError, typed with the action name.
     */
    public GarveVioError getError() {
        GarveVioError error = new GarveVioError();
        error.setType(actionName);
        error.setErrorMsg(getErrorMessage());
        return error;
    }
}
