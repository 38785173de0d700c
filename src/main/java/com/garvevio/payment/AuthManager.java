/*
 * Logs the user in through a companion app. authorize either answers from a cached login JSON, or
 * registers an AuthReceiver, broadcasts the login action and opens the companion app's auth screen
 * through a custom-scheme URI. The receiver then reads the reply and hands it to
 * AuthVerifyCallback, which calls the listener stored here. Both reach back through the
 * package-private fields sdk, context, listener and loginAction. The receiver is registered before
 * the activity starts and is dropped once a reply arrives or when no app can open the URI. Static
 * helpers build query strings and form bodies with UTF-8 percent-encoding.
 */
package com.garvevio.payment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import com.garvevio.payment.common.AuthListener;
import com.garvevio.payment.common.QooToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthManager {

    /* API paths */
    private static String clientPath = "client";
    private static String clientListPath = clientPath + "/list";

    private static String paramsKey = "garvevio_params";

    private static final String TAG = "GarveVioAuth";

    /* common */
    private static String charset = "UTF-8";
    private static String formContentType = "application/x-www-form-urlencoded";
    private static String authorizationHeader = "Authorization";
    private static String oauthTokenParam = "oauth_token";
    private static String oauthSignatureParam = "oauth_signature";
    private static String oauthTimestampParam = "oauth_timestamp";
    private static String multipartBoundary = "---------------------------7dc25d2c30c8a";
    private static String multipartContentType =
            "multipart/form-data";
    private static String authPath = "auth";
    private static String orderPath = "api/order";
    private static String purchasesPath = "api/purchases";
    private static String consumePath = "api/purchase/consume";
    private static String googleNotifyPath = "api/google/notify";
    private static String authApiPath = "api/v1/auth";
    private static String checkTokenPath = "api/v1/checkToken";
    private static String productsPath = "server-api/products";
    private static String purchasedRecordsPath = "server/purchasedRecords";
    private static String userInfoPath = "client/user/info";

    /**
     * @param value value
     * @return the string form of the value, or null
     */
    private static String nullableToString(Object value) {
        // Passes null through as null instead of the text "null" that String.valueOf would give,
        // so callers can tell a missing value apart.
        return (value == null) ? null : value.toString();
    }

    /**
     * decode string(UTF-8)
     *
     * @param value value
     * @return URL decoded
     */
    private static String decodeParam(String value) {
        // A null value yields "" so URL builders can append without checks; UTF-8 is a charset
        // every Java platform must support, so the catch only wraps the checked exception.
        try {
            if (value == null) return "";
            return URLDecoder.decode(value, charset);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * encode string(UTF-8)
     *
     * @param value value
     * @return URL encoded
     */
    public static String encodeParam(String value) {
        // A null value, or an encoding failure, yields "". URLEncoder turns spaces into '+', so "a
        // b&c" becomes "a+b%26c".
        if (value == null) return "";
        try {
            return URLEncoder.encode(value, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The key is decoded, the value encoded and quoted, so formatParam("oauth_token", "a b") gives
     * oauth_token="a+b".
     */
    private static String formatParam(String key, String value) {
        return decodeParam(key) + "=\"" + encodeParam(value) + "\"";
    }

    /**
     * @param map map
     * @return Map<String, Object>, first value per key
     */
    private static Map<String, Object> toMap(Collection<Map.Entry<String, Object>> map) {
        // Keeps only the first value seen per key: entries (a,1),(a,2) give {a=1}. A null
        // collection gives an empty map, not null.
        Map<String, Object> parameter = new HashMap<>();
        if (map == null) return parameter;
        for (Map.Entry<String, Object> entity : map) {
            String name = entity.getKey();
            if (!parameter.containsKey(name)) {
                parameter.put(name, entity.getValue());
            }
        }
        return parameter;
    }

    /**
     * @param path   path
     * @param params params
     * @return URL with params ( key1,value1,key2,value2 )
     */
    public static String appendParams(String path, Map params) {
        // Keys go to even slots and values to odd slots, in the map's iteration order; the left
        // shift doubles the size. Keys are cast to String, and a null value becomes the text
        // "null".
        String[] qs = new String[params.size() << 1];
        Iterator i = params.keySet().iterator();
        for (int index = 0; i.hasNext(); index += 2) {
            qs[index] = (String) i.next();
            qs[index + 1] = String.valueOf(params.get(qs[index]));
        }
        // Appends with '&' when the path already has a query: appendParams("client/list?x=1",
        // {k="v w"}) gives "client/list?x=1&k=v+w". An empty map leaves a trailing '?' or '&'.
        String separator = path.contains("?") ? "&" : "?";
        StringBuilder url = new StringBuilder(path + separator);
        for (int index = 0; index < qs.length; index += 2) {
            if (index > 0) {
                url.append("&");
            }
            // Keys are URL-decoded while values are URL-encoded, matching buildUrl.
            url.append(decodeParam(qs[index]));
            url.append("=");
            url.append(encodeParam(qs[index + 1]));
        }
        return url.toString();
    }

    /**
     * @param path   path
     * @param params params
     * @return URL with params ( key1,value1,key2,value2 )
     */
    private static String buildUrl(String path, String... params) {
        // Params alternate key, value: buildUrl("auth", "a", "1", "b", "x y") gives
        // "auth?a=1&b=x+y". An odd count throws ArrayIndexOutOfBoundsException on the missing
        // value.
        String separator = path.contains("?") ? "&" : "?";
        StringBuilder url = new StringBuilder(path + separator);
        for (int index = 0; index < params.length; index += 2) {
            if (index > 0) {
                url.append("&");
            }
            url.append(decodeParam(params[index]));
            url.append("=");
            url.append(encodeParam(params[index + 1]));
        }
        return url.toString();
    }

    /**
     * @param sources sources
     * @return Map string
     * @throws IOException IOException
     */
    private static String collectionToString(Collection<Map.Entry<String, Object>> sources) throws IOException {
        // Renders the pairs into memory with writeParams, then decodes the bytes with the platform
        // default charset.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        writeParams(sources, baos);
        return new String(baos.toByteArray());
    }

    /**
     * Write
     *
     * @param sources sources
     * @param os      os
     * @throws IOException IOException
     */
    private static void writeParams(Collection<Map.Entry<String, Object>> sources, OutputStream os) throws IOException {
        // Writes key=value pairs joined by '&', with no encoding applied; a null collection writes
        // nothing. A null key or value throws NullPointerException, because nullableToString
        // returns null.
        if (sources == null) return;
        boolean first = true;
        for (Map.Entry<String, Object> param : sources) {
            if (first) {
                first = false;
            } else {
                os.write('&');
            }
            os.write(nullableToString(param.getKey()).getBytes());
            os.write('=');
            os.write(nullableToString(param.getValue()).getBytes());
        }
    }

    private static void logSignpost(String name, String msg) {
        // Prints only when the JVM system property "debug" is set, whatever its value.
        String debug = System.getProperty("debug");
        if (debug != null) {
            System.out.println("[SIGNPOST] " + name + ": " + msg);
        }
    }

    private static boolean isNullOrEmpty(String s) {
        return (s == null) || (s.length() == 0);
    }

    /**
     * Read directly by AuthReceiver and AuthVerifyCallback to bind the user id and send
     * broadcasts.
     */
    GarveVioSDK sdk;
    Context context;

    /**
     * Leaves every field null; only the two-argument constructor yields an instance that authorize
     * can use.
     */
    public AuthManager() {
        // do nothing
    }

    /**
     * The action names are built from the companion package, and the filter matches only the auth
     * reply action.
     */
    AuthManager(GarveVioSDK sdk, Context context) {
        this.sdk = sdk;
        this.authAction = GarveVioSDK.GARVEVIO_PACKAGE_NAME + ".sdk.AUTH";
        this.loginAction = GarveVioSDK.GARVEVIO_PACKAGE_NAME + ".sdk.LOGIN";
        this.context = context;
        this.filter = new IntentFilter();
        this.filter.addAction(this.authAction);
    }

    /**
     * Set by authorize and read by AuthReceiver and AuthVerifyCallback when the reply comes in.
     */
    AuthListener listener;
    private String authAction;
    String loginAction;
    private AuthReceiver receiver;
    private IntentFilter filter;

    /**
     * With isOffline and a non-empty cached JSON, binds its user_id and returns without contacting
     * the companion app. A cached JSON lacking user_id reaches onUnauthorized with that JSON.
     */
    public final void authorize(AuthListener listener, boolean isOffline, boolean isForbidVisitor) {
        String json = LocalStore.getJson();
        if (isOffline && !TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String userId = jsonObject.getString("user_id");
                sdk.bindUserId(userId);
                listener.onAuthorized(json);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onUnauthorized(json);
                return;
            }
        }
        // Registered before the broadcast and the launch, so a reply from the companion app finds
        // a receiver.
        registerAuthReceiver();
        this.context.sendBroadcast(new Intent(this.loginAction));
        this.listener = listener;
        // For host package com.example.game with visitors forbidden, the query becomes
        // package=com.example.game&sdk_version=3.10&forbid_visitor=true.
        String uri = "qoohelper://auth?package=" + this.context.getPackageName() + "&sdk_version=3.10&forbid_visitor=" + isForbidVisitor;
        Intent intent = new Intent();
        intent.setAction(GarveVioSDK.GARVEVIO_PACKAGE_NAME + ".action.VIEW");
        intent.setData(Uri.parse(uri));
        //检测QooApp是否存在，不存在则提示下载QooApp
        if (intent.resolveActivity(this.context.getPackageManager()) == null) {
            // No activity handles the URI, so the user gets a download prompt and the receiver is
            // dropped; the listener is not called on this path.
            QooToast.showDownloadGarveVio(this.context);
            unregisterAuthReceiver();
        } else {
            // Required to start an activity from a Context that may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
        }
    }

    /**
     * Drops any earlier receiver first, so repeated authorize calls keep a single registration.
     * Failures are swallowed.
     */
    private void registerAuthReceiver() {
        try {
            unregisterAuthReceiver();
            this.receiver = new AuthReceiver(this);
            this.context.registerReceiver(this.receiver, this.filter);
        } catch (Exception e) {
        }
    }

    /**
     * Safe to call repeatedly: a null receiver is skipped, errors from an already-removed receiver
     * are ignored, and the field is cleared.
     */
    final void unregisterAuthReceiver() {
        try {
            if (this.receiver != null) this.context.unregisterReceiver(this.receiver);
            this.receiver = null;
        } catch (Exception e) {
        }
    }
}
