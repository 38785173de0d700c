/*
 * Builds the SDK's request URLs: each builder takes the API base pattern from the SDK, fills in a
 * path, and appends a parameter map that starts from buildCommonParams's cached device and app
 * fields plus call-specific values such as token, style and product_id. It also maps web-view
 * callback URLs to one of three callback-type strings, which WebPaymentFragment switches on. The
 * common field cache and currentLocale are static state shared by all callers.
 */
package com.garvevio.payment;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.garvevio.payment.metadata.SdkUtils;
import com.garvevio.payment.metadata.UuidUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class PaymentUrls {
    private static String networkErrorMsg = "Network problem. Please retry.";
    private static String timeoutErrorMsg = "Timeout to connect to the server";
    private static String invalidUrlMsg = "Can not support the url format";
    private static String encodingErrorMsg = "Can not support the encoding";
    private static String connectErrorMsg = "Can not connect to the server";
    private static String unauthorizedMsg = "Unauthorized";
    private static String retryLabel = "Retry";
    private static String userIdFormat = "Your user ID：%s";
    /**
     * The three callback-type values must stay equal to the case labels in
     * WebPaymentFragment.onWebViewCallBack, which switches on the same literal strings.
     */
    private static String CALLBACK_GOOGLE = "callback_type_payment_google";
    private static String CALLBACK_SUCCESS = "callback_type_payment_success";
    private static String CALLBACK_CANCELED = "callback_type_payment_canceled";
    private static String noticeTitle = "Notice";
    private static String localizedNoticeTitle = "提示";
    private static String installPrompt = "Please Install Or Upgrade to the latest GarveVio version";
    private static String localizedUpgradePrompt = "你還沒安裝QooApp或QooApp版本太低，請先安裝或升級";
    private static String installLabel = "Install";
    private static String localizedInstallLabel = "安裝";
    private static String SDK_VERSION = "3.10";
    /**
     * Filled by the first buildCommonParams call and never replaced afterwards; callers only ever
     * receive copies of it.
     */
    private static Map commonParams;
    /**
     * Holds en until buildCommonParams runs with a context, then the locale that call chose.
     */
    private static String currentLocale = "en";
    private static final String DOWNLOAD_URL = "https://apps.qoo-app.com/dl?from=sdk";


    /**
     * Device locale string with any English variant collapsed: en_US and en_GB both become en,
     * while zh_TW is returned as it is.
     */
    private static String resolveLocale(Context context) {
        String locale = context.getResources().getConfiguration().locale.toString();
        if (locale != null && locale.contains("en_")) {
            return "en";
        } else {
            return locale;
        }
    }

    public static String buildPathUrl(String path) {
        // The API base is a format pattern that receives the path as its argument; the common
        // fields are then appended.
        String apiBase = GarveVioSDK.get().getApi();
        return AuthManager.appendParams(String.format(apiBase, path), buildCommonParams());
    }

    public static String buildProductUrl(String token, String productId) {
        // Same as the styled URL with style 0.
        return buildStyledUrl(token, productId, 0);
    }

    /**
     * style is always sent; product_id only when productId is non-empty.
     */
    public static String buildStyledUrl(String token, String productId, int style) {
        String apiBase = GarveVioSDK.get().getApi();
        Map params = buildCommonParams();
        params.put("token", token);
        params.put("style", style);
        if (!TextUtils.isEmpty(productId)) {
            params.put("product_id", productId);
        }
        return AuthManager.appendParams(String.format(apiBase, "client"), params);
    }


    /**
     * The device fields are computed once and cached. Each call returns a fresh copy, so callers
     * can add token or style without changing the cache. If the first call has no context, the
     * context fields and locale are never added later. Synchronized, so that no call copies the
     * cache while another thread fills it.
     */
    public static synchronized Map buildCommonParams() {
        Context context = GarveVioSDK.getContext();
        Map params = new HashMap();

        if (commonParams == null) {
            commonParams = new HashMap();
            // Build values pass through encodeParam; sdk_version is added as the fixed constant.
            commonParams.put("os", AuthManager.encodeParam(Build.VERSION.RELEASE));
            commonParams.put("device", AuthManager.encodeParam(Build.DEVICE));
            commonParams.put("device_model", AuthManager.encodeParam(Build.MODEL));
            commonParams.put("sdk_version", SDK_VERSION);

            if (context != null) {
                commonParams.put("package_id", context.getPackageName());
                commonParams.put("device_id", AuthManager.encodeParam(SdkUtils.getDeviceId(context)));
                commonParams.put("android_id", SdkUtils.getAndroidId(context));
                commonParams.put("adid", LocalStore.getAdId());
                // uuid is produced once together with the cache, so every URL carries the same
                // value for as long as the static cache lives.
                commonParams.put("uuid", UuidUtils.generate());
                commonParams.put("garvevio_params", LocalStore.queryGarveVioUserId());
                commonParams.put("garvevio_uuid", LocalStore.getUuid());
                String locale;
                // A locale set on the SDK wins; otherwise the device locale is used, with the same
                // en rule as resolveLocale.
                if (TextUtils.isEmpty(GarveVioSDK.getLocale())) {
                    locale = context.getResources().getConfiguration().locale.toString();
                    if (locale != null && locale.contains("en_")) {
                        locale = "en";
                    }
                } else {
                    locale = GarveVioSDK.getLocale();
                }

                currentLocale = locale;
                commonParams.put("locale", locale);
            }
        }
        params.putAll(commonParams);
        return params;
    }

    public static String buildListUrl(String token) {
        String apiBase = GarveVioSDK.get().getApi();
        Map params = buildCommonParams();
        params.put("token", token);
        return AuthManager.appendParams(String.format(apiBase, "client/list"), params);
    }

    /**
     * Checks only the country of the default locale, so zh_SG gives false while en_HK gives true.
     */
    public static boolean isChinaRegion() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        if ("CN".equals(country) || "HK".equals(country) || "TW".equals(country)) {
            return true;
        }
        return false;
    }

    public static String buildDownloadUrl() {
        return AuthManager.appendParams(DOWNLOAD_URL, buildCommonParams());
    }

    public static String resolveCallbackType(String url) {
        String path = url.split("://")[1];
        String[] segments = path.split("/");
        if (segments.length > 3 && TextUtils.equals(segments[2], "callback")) {
            // The contains test also sees any query text joined to that segment, so google
            // anywhere in it selects the Google type.
            if (segments[3].contains("google")) {
                return CALLBACK_GOOGLE;
            } else {
                Uri callbackTarget = Uri.parse(url);
                String status = callbackTarget.getQueryParameter("status");
                if (TextUtils.equals("canceled", status)) {
                    return CALLBACK_CANCELED;
                }
                // A missing or different status counts as success; only canceled is treated as a
                // cancel.
                return CALLBACK_SUCCESS;
            }
        } else {
            // Any other URL gives the empty string, which the fragment ignores.
            return "";
        }

    }
}
