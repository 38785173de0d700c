package com.garvevio.licensing.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-side proxy that turns onResult into a one-way binder transaction on the remote listener.
 */
final class LicenseResultListenerProxy implements ILicenseResultListener {
    private IBinder remote;

    LicenseResultListenerProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    @Override
    public final void onResult(int code, String data, String extra) throws RemoteException {
        Parcel parcel = Parcel.obtain();

        try {
            // Written in the order LicenseResultListenerStub reads: token, int, String, String.
            parcel.writeInterfaceToken("com.garvevio.qoohelper.aidl.ILicenseResultListener");
            parcel.writeInt(code);
            parcel.writeString(data);
            parcel.writeString(extra);
            // Flag 1 is IBinder.FLAG_ONEWAY: no reply parcel.
            this.remote.transact(1, parcel, (Parcel) null, 1);
        } finally {
            parcel.recycle();
        }
    }
}
