/*
 * Startup task that reads the advertising id, stores it locally, and then loads the SDK
 * configuration.
 */
package com.garvevio.payment;

import android.content.Context;

import com.garvevio.payment.metadata.SdkUtils;

final class InitTask implements Runnable {

    private Context context;

    InitTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        String adId = SdkUtils.getAdvertisingId(context);
        LocalStore.saveAdId(context, adId);
        GarveVioSDK.loadConfig();
    }
}
