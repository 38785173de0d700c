package com.garvevio.payment.common;

/**
 * Receives the result of a GarveVio login.
 */
public interface AuthListener {
    /**
     * @param json the login JSON from the GarveVio app
     */
    void onAuthorized(String json);

    void onUnauthorized(String errorMessage);
}
