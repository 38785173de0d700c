/*
 * Reads and writes the SDK's saved values (auth fields, ad id, user ids, login JSON, uuid and
 * Android id) in one SharedPreferences file. Writers that take a Context use it; every reader, and
 * saveGarveVioUserId and saveAndroidId, go through GarveVioSDK.getContext(), so that must return a
 * Context first. Each write uses apply(), so a later read in the same process sees the value
 * before it reaches disk. saveAuthInfo and saveUserId share the user id key, and the later call
 * wins.
 */
package com.garvevio.payment;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.garvevio.payment.common.model.AuthInfo;
import com.garvevio.payment.metadata.UuidUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the SDK's values in the app's SharedPreferences. Calls without a Context use the SDK's.
 */
final class LocalStore {
    /**
     * Every key below lives in this one file, opened with MODE_PRIVATE.
     */
    private static final String PREFS_NAME = "garvevio_sdk";
    private static final String KEY_GARVEVIO_USER_ID = "garvevio_user_id";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_ANDROID_ID = "android_id";

    private LocalStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Relies on GarveVioSDK.getContext() returning a Context before any value is read.
     */
    private static SharedPreferences prefs() {
        return prefs(GarveVioSDK.getContext());
    }

    /**
     * All six fields go into one edit, so they are applied together.
     */
    static void saveAuthInfo(Context context, AuthInfo auth) {
        prefs(context).edit()
                .putString(AuthInfo.KEY_APPID, auth.getAppId())
                .putString(AuthInfo.KEY_APPSECRET, auth.getAppSecret())
                .putString(AuthInfo.KEY_TOKEN, auth.getToken())
                .putLong(AuthInfo.KEY_EXPIRE, auth.getExpire())
                .putString(AuthInfo.KEY_USERID, auth.getUserId())
                .putString(AuthInfo.KEY_GOOGLE, auth.getGoogleKey())
                .apply();
    }

    /**
     * Keys never written come back as null, and the expiry as 0.
     */
    static AuthInfo loadAuthInfo() {
        SharedPreferences prefs = prefs();
        AuthInfo auth = new AuthInfo();
        auth.setAppId(prefs.getString(AuthInfo.KEY_APPID, null));
        auth.setAppSecret(prefs.getString(AuthInfo.KEY_APPSECRET, null));
        auth.setToken(prefs.getString(AuthInfo.KEY_TOKEN, null));
        auth.setExpire(prefs.getLong(AuthInfo.KEY_EXPIRE, 0));
        auth.setUserId(prefs.getString(AuthInfo.KEY_USERID, null));
        auth.setGoogleKey(prefs.getString(AuthInfo.KEY_GOOGLE, null));
        return auth;
    }

    static void saveAdId(Context context, String adId) {
        prefs(context).edit().putString(AuthInfo.KEY_ADID, adId).apply();
    }

    static String getAdId() {
        return prefs().getString(AuthInfo.KEY_ADID, null);
    }

    static void saveUserId(Context context, String userId) {
        prefs(context).edit().putString(AuthInfo.KEY_USERID, userId).apply();
    }

    static String getUserId() {
        return prefs().getString(AuthInfo.KEY_USERID, null);
    }

    /**
     * The GarveVio login JSON, as the GarveVio app sent it.
     */
    static void saveJson(Context context, String json) {
        prefs(context).edit().putString(AuthInfo.KEY_JSON, json).apply();
    }

    static String getJson() {
        return prefs().getString(AuthInfo.KEY_JSON, null);
    }

    /**
     * Reads the token that saveAuthInfo stored, under the same key loadAuthInfo uses.
     */
    static String getAccessToken() {
        return prefs().getString(AuthInfo.KEY_TOKEN, null);
    }

    static void saveGarveVioUserId(String garveVioUserId) {
        prefs().edit().putString(KEY_GARVEVIO_USER_ID, garveVioUserId).apply();
    }

    static String getGarveVioUserId() {
        return prefs().getString(KEY_GARVEVIO_USER_ID, null);
    }

    /**
     * The user_id of the stored login JSON, or null when there is none.
     */
    static String queryGarveVioUserId() {
        // A missing or empty login JSON gives null without parsing.
        String json = getJson();
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Null when the key is absent; a body that isn't a JSON object throws and also gives
            // null.
            return new JSONObject(json).optString(AuthInfo.KEY_USERID, null);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Made once, then the same value is kept.
     */
    static String getUuid() {
        SharedPreferences prefs = prefs();
        String uuid = prefs.getString(KEY_UUID, null);
        // An empty stored value counts as missing, so a new uuid replaces it.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UuidUtils.generate();
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    static void saveAndroidId(String androidId) {
        prefs().edit().putString(KEY_ANDROID_ID, androidId).apply();
    }
}
