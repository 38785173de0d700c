/*
 * A plain record of one purchase, read through getters and filled through setters.
 */
package com.garvevio.payment.common.model;

/**
 * One purchased record, as the purchase list gives it.
 */
public class Purchase {
    /**
     * Has a setter here but no getter.
     */
    private boolean success;
    private String id;
    private String productId;
    private String token;
    private String qooOrderId;
    /**
     * Only read here: this class never assigns it, so it stays 0 unless set some other way.
     */
    private int purchaseState;
    private long purchaseTime;

    public String getId() {
        return id;
    }

    public String getProductId() {
        return productId;
    }

    public String getToken() {
        return token;
    }

    public String getQooOrderId() {
        return qooOrderId;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
