package com.garvevio.payment.common.model;

/**
 * An error given to a PaymentListener: its message and the action it came from.
 */
public class GarveVioError {
    private String type;
    private String errorMsg;

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setType(String type) {
        this.type = type;
    }
}
