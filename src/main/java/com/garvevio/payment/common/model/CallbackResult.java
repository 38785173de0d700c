package com.garvevio.payment.common.model;

/**
 * The code and message of a licence check result.
 */
public class CallbackResult {
    public int code;
    public String msg;
}
