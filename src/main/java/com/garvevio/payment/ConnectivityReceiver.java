package com.garvevio.payment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Registered by the payment page while it exists; passes each connectivity change to
 * GarveVioSDK.onNetWorkChanged, which sends kept tasks again once the network is back.
 */
final class ConnectivityReceiver extends BroadcastReceiver {

    private WebPaymentFragment fragment;

    ConnectivityReceiver(WebPaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        boolean connected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        GarveVioSDK.onNetWorkChanged(connected);
    }
}
