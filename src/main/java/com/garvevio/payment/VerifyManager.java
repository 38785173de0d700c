/*
 * SDK subclass that installs itself as the process-wide GarveVioSDK instance through init. It owns
 * one LicenseVerifier and one AuthManager, each built with this instance and the given context.
 */
package com.garvevio.payment;

import android.content.Context;

public final class VerifyManager extends GarveVioSDK {

    final Context appContext;
    final LicenseVerifier verifier;
    final AuthManager authManager;

    /**
     * Private, so init is the only way to create one. The application context is kept separately,
     * while the verifier and auth manager receive the context as passed.
     */
    private VerifyManager(Context context, String appId, String appKey, boolean enableDebug) {
        super(context, appId, appKey, enableDebug);
        this.appContext = context.getApplicationContext();
        this.verifier = new LicenseVerifier(this, context);
        this.authManager = new AuthManager(this, context);
    }

    static void init(Context context, String appId, String appKey, boolean enableDebug) {
        setInstance(new VerifyManager(context, appId, appKey, enableDebug));
    }

    /**
     * Throws ClassCastException if the installed instance is a different GarveVioSDK subclass.
     */
    public static VerifyManager getInstance() {
        return (VerifyManager) GarveVioSDK.get();
    }

    final Context getAppContext() {
        return this.appContext;
    }

    final LicenseVerifier getVerifier() {
        return this.verifier;
    }

    final AuthManager getAuthManager() {
        return this.authManager;
    }
}
