package com.garvevio.payment.metadata;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Device and app values the SDK sends with its requests.
 */
public final class SdkUtils {

    private SdkUtils() {
    }

    /**
     * The application's meta-data from the manifest, or null when it can't be read.
     */
    public static Bundle getAppMetaData(Context context) {
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            SdkLog.error("Application info not found.", e);
            return null;
        }
    }

    /**
     * The advertising id from Google Play services, or null when the service doesn't answer.
     * Blocks, so it is called off the main thread.
     */
    public static String getAdvertisingId(Context context) {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception e) {
            SdkLog.error("Could not get the advertising id.", e);
            return null;
        }
    }

    /**
     * The telephony device id; the Android id when the app may not read it.
     */
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager.getDeviceId();
        } catch (SecurityException e) {
            return getAndroidId(context);
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * True when a GarveVio user is signed in now and is not the one saved before (a first sign-in
     * counts as a change); no current user is no change.
     */
    public static boolean isUserChanged(String saved, String current) {
        return !TextUtils.isEmpty(current) && !TextUtils.equals(saved, current);
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
