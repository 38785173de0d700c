/*
 * Checks through a companion app whether the host app is licensed. checkLicense registers a
 * VerifyReceiver, broadcasts the login action and opens the companion app's verify URI, or reports
 * a disallow result at once when no activity handles it. VerifyReceiver passes the reply code and
 * Base64 token to handleResponse. handleResponse either disallows, or sends the decoded token and
 * host package in a VerifyGameRequest whose answer LicenseVerifyCallback maps to allow or
 * disallow. Result codes set here are 2, 4, 5 and 8; that callback sets 1 and 3.
 */
package com.garvevio.payment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.garvevio.payment.common.LicenseCheckerCallback;
import com.garvevio.payment.common.QooToast;
import com.garvevio.payment.common.model.CallbackResult;
import com.garvevio.payment.common.model.TokenResponse;
import com.garvevio.payment.metadata.SdkLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class LicenseVerifier {

    private static final String TAG = "GarveVioVerify";

    /**
     * Returns -1 when the package is not installed, after logging the error.
     */
    private static int getVersionCode(Context context, String packageName) {
        int versionCode = -1;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            SdkLog.error("Package not found. could not get version code.", e);
        }
        return versionCode;
    }

    /**
     * Malformed Base64 throws IllegalArgumentException, which handleResponse catches and reports
     * through onError.
     */
    public static String decodeBase64(String text) {
        try {
            byte[] data = Base64.decode(text, Base64.DEFAULT);
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            SdkLog.error(e.getMessage());
            return "";
        }
    }

    private GarveVioSDK sdk;
    private Context context;

    /**
     * Leaves every field null; only the two-argument constructor sets the context, package name
     * and filter that checkLicense uses.
     */
    public LicenseVerifier() {
    }

    /**
     * Caches the host package name for the server request; the filter matches only the verify
     * reply action.
     */
    LicenseVerifier(GarveVioSDK sdk, Context context) {
        this.loginAction = GarveVioSDK.GARVEVIO_PACKAGE_NAME + ".sdk.LOGIN";
        this.verifyAction = GarveVioSDK.GARVEVIO_PACKAGE_NAME + ".sdk.VERIFY";
        this.context = context;
        this.packageName = context.getPackageName();
        this.filter = new IntentFilter();
        this.filter.addAction(this.verifyAction);
    }

    private String loginAction;
    private String verifyAction;
    private String packageName;
    LicenseCheckerCallback callback;
    private VerifyReceiver receiver;
    private IntentFilter filter;

    /**
     * Drops any earlier receiver first, so repeated checks keep a single registration. Failures
     * are swallowed.
     */
    private void registerVerifyReceiver() {
        try {
            unregisterVerifyReceiver();
            this.receiver = new VerifyReceiver(this);
            this.context.registerReceiver(this.receiver, this.filter);
        } catch (Exception e) {
        }
    }

    /**
     * Safe to call repeatedly: a null receiver is skipped, errors are ignored, and the field is
     * cleared.
     */
    final void unregisterVerifyReceiver() {
        try {
            if (this.receiver != null) this.context.unregisterReceiver(this.receiver);
            this.receiver = null;
        } catch (Exception e) {
        }
    }

    /**
     * errorType is the reply's "code" extra (0 when absent). Any exception, from a null token, bad
     * Base64 or a parse failure, goes to callback.onError with its message.
     */
    protected final void handleResponse(int errorType, String token) {
        try {
            String b64 = decodeBase64(token);
            SdkLog.info("Received response from service");
            TokenResponse verifyResponse = TokenResponse.parse(b64);
            CallbackResult callbackResult = new CallbackResult();
            // A reply code of 2 is turned into a disallow with code 8 and the reply's message,
            // without a server call.
            if (errorType == 2) {
                callbackResult.code = 8;
                callbackResult.msg = verifyResponse.msg;
                callback.disAllow(callbackResult);
                SdkLog.info("disallow: " + verifyResponse.msg);
            } else {
                // Only a non-empty token goes to the server; the same CallbackResult is passed on
                // for LicenseVerifyCallback to fill.
                if (!TextUtils.isEmpty(verifyResponse.token)) {
                    Map<String, String> v = new HashMap<>();
                    v.put("token", verifyResponse.token);
                    v.put("package_id", packageName);
                    VerifyGameRequest request = new VerifyGameRequest(v);
                    request.fetch(new LicenseVerifyCallback(this, callbackResult));
                } else {
                    // A reply without a token is disallowed with code 2.
                    callbackResult.code = 2;
                    callbackResult.msg = verifyResponse.msg;
                    callback.disAllow(callbackResult);
                    SdkLog.info("disallow: " + verifyResponse.msg);
                }
            }
        } catch (Exception e) {
            SdkLog.error(e.getMessage());
            callback.onError(e.getMessage());
        }
    }

    /**
     * 校验游戏授权
     *
     * @param callback callback
     */
    public final synchronized void checkLicense(LicenseCheckerCallback callback) {
        // Fails before any receiver is registered, so a null callback leaves no state behind.
        if (null == callback) {
            throw new RuntimeException("callback(LicenseCheckerCallback) must be not null");
        }
        // Registered before the broadcasts and the launch, so the verify reply finds a receiver.
        registerVerifyReceiver();
        this.context.sendBroadcast(new Intent(GarveVioSDK.GARVEVIO_PACKAGE_NAME + ".sdk.LOGIN"));
        this.callback = callback;
        CallbackResult callbackResult = new CallbackResult();
        // Read up front; it only matters when no activity can open the URI.
        int versionCode = getVersionCode(this.context, GarveVioSDK.GARVEVIO_PACKAGE_NAME);
        this.context.sendBroadcast(new Intent(this.loginAction));
        String uri = "qoohelper://verify?package=" + this.context.getPackageName() + "&sdk_version=3.10";
        Intent intent = new Intent();
        intent.setAction(GarveVioSDK.GARVEVIO_PACKAGE_NAME + ".action.VIEW");
        intent.setData(Uri.parse(uri));
        //检测QooApp是否存在，不存在则提示下载QooApp
        if (intent.resolveActivity(this.context.getPackageManager()) == null) {
            // Installed but with versionCode 1 to 225 gives code 5: for example, 200 gives 5. Not
            // installed (-1) or 226 and above gives code 4.
            if (versionCode > 0 && versionCode < 226) {
                callbackResult.code = 5;
                callbackResult.msg = "Unsupported GarveVio version,please update.";
            } else {
                callbackResult.code = 4;
                callbackResult.msg = "Please install GarveVio.";
            }
            callback.disAllow(callbackResult);
            QooToast.showDownloadGarveVio(this.context);
        } else {
            // Required to start an activity from a Context that may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
        }
    }
}
