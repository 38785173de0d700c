/*
 * Receives the companion app's verify reply and passes its code (0 when absent) and result token
 * to LicenseVerifier.handleResponse. It then unregisters itself.
 */
package com.garvevio.payment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garvevio.payment.metadata.SdkLog;

final class VerifyReceiver extends BroadcastReceiver {

    private LicenseVerifier verifier;

    VerifyReceiver(LicenseVerifier verifier) {
        this.verifier = verifier;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String content = intent.getStringExtra("result");
        int code = intent.getIntExtra("code", 0);
        SdkLog.debugWithTag("GarveVioVerify", "code: " + code);
        // The reply is handled before unregistering, so only one reply per checkLicense call
        // reaches handleResponse.
        this.verifier.handleResponse(code, content);
        this.verifier.unregisterVerifyReceiver();
    }
}
