/*
 * Holds one set of payment authorisation data: an access token with its expiry value, app id and
 * secret, user id and a Google key. All of it is set and read through plain accessors with no
 * checks, so unset fields keep Java's defaults (zero for expire, null for strings).
 */
package com.garvevio.payment.common.model;

public class AuthInfo {
    /**
     * String keys for the auth values; nothing in this class reads them, so they serve callers
     * that map these values by name.
     */
    public static final String KEY_EXPIRE = "expire";
    public static final String KEY_APPID = "app_id";
    public static final String KEY_ADID = "ad_id";
    public static final String KEY_TOKEN = "access_token";
    public static final String KEY_JSON = "json";
    public static final String KEY_GOOGLE = "goole_public_key";
    public static final String KEY_APPSECRET = "app_secret";
    public static final String KEY_USERID = "user_id";

    private long expire;
    private String token;
    private String appId;
    private String appSecret;
    private String userId;
    private String googleKey;


    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public long getExpire() {
        return expire;
    }

    public String getGoogleKey() {
        return googleKey;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * An expire of zero or below never counts as expired, so an unset expiry stays live; otherwise
     * it is expired once expire is at or below the value computed here from the system clock.
     */
    public boolean isExpire() {
        long time = System.currentTimeMillis() / 1000000;
        return (expire > 0 && expire <= time);
    }

    /**
     * Validity rests only on a token being present, so an expired but non-null token still passes
     * and callers must check isExpire separately.
     */
    public boolean isValid() {
        return token != null;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }


    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }


    public void setExpire(long expire) {
        this.expire = expire;
    }


    public void setGoogleKey(String googleKey) {
        this.googleKey = googleKey;
    }


    public void setToken(String token) {
        this.token = token;
    }


    public void setUserId(String userId) {
        this.userId = userId;
    }

}
