package com.garvevio.sdk;

public interface AuthCallback {

    void onAuthorized(String accessToken);

    void onUnauthorized(String errorMessage);
}
