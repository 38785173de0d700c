/*
 * Caller-side proxy that packs a license-check request into a Parcel and sends it to a remote
 * ILicensingService binder as a one-way transaction.
 */
package com.garvevio.licensing.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class LicensingServiceProxy implements ILicensingService {
    private IBinder remote;

    LicensingServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    private static String getInterfaceDescriptor() {
        return "com.garvevio.qoohelper.aidl.ILicensingService";
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    @Override
    public final void checkLicense(long nonce, String packageName, ILicenseResultListener listener) throws RemoteException {
        Parcel data = Parcel.obtain();

        try {
            // The token must equal the descriptor that the receiving stub enforces, and the field
            // order must match the order of its reads.
            data.writeInterfaceToken("com.garvevio.qoohelper.aidl.ILicensingService");
            data.writeLong(nonce);
            data.writeString(packageName);
            IBinder listenerBinder;
            if (listener != null) {
                listenerBinder = listener.asBinder();
            } else {
                listenerBinder = null;
            }

            data.writeStrongBinder(listenerBinder);
            // Flag 1 is one-way, so the call returns without waiting and needs no reply Parcel;
            // the result arrives only through the listener.
            this.remote.transact(1, data, (Parcel)null, 1);
        } finally {
            data.recycle();
        }

    }
}
