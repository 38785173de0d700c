/*
 * Service side of the license-check contract: a Binder whose onTransact decodes a checkLicense
 * request and calls the abstract checkLicense. The request carries a nonce, a package name and the
 * caller's listener binder. That binder is turned back into an ILicenseResultListener, either the
 * local object itself or a LicenseResultListenerProxy when it is remote. Subclasses supply
 * checkLicense and report their result through that listener.
 */
package com.garvevio.licensing.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class LicensingServiceStub extends Binder implements ILicensingService {
    private static final String DESCRIPTOR = "com.garvevio.qoohelper.aidl.ILicensingService";
    private static int TRANSACTION_checkLicense = 1;

    public LicensingServiceStub() {
        this.attachInterface(this, "com.garvevio.qoohelper.aidl.ILicensingService");
    }

    private static ILicensingService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        } else {
            IInterface localInterface = binder.queryLocalInterface("com.garvevio.qoohelper.aidl.ILicensingService");
            return (ILicensingService)(localInterface != null && localInterface instanceof ILicensingService ? (ILicensingService)localInterface : new LicensingServiceProxy(binder));
        }
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        ILicenseResultListener listener;
        switch(code) {
            case 1:
                // Rejects a Parcel whose interface token differs from this descriptor, which is
                // the token LicensingServiceProxy writes.
                data.enforceInterface("com.garvevio.qoohelper.aidl.ILicensingService");
                long nonce = data.readLong();
                String packageName = data.readString();
                IBinder listenerBinder = data.readStrongBinder();
                // A null listener binder stays null, so checkLicense must cope with having no one
                // to report to.
                if (listenerBinder == null) {
                    listener = null;
                } else {
                    IInterface localInterface = listenerBinder.queryLocalInterface("com.garvevio.qoohelper.aidl.ILicenseResultListener");
                    if (localInterface != null && localInterface instanceof ILicenseResultListener) {
                        listener = (ILicenseResultListener)localInterface;
                    } else {
                        listener = new LicenseResultListenerProxy(listenerBinder);
                    }
                }

                // Nothing is written to reply, because LicensingServiceProxy sends this code
                // one-way with no reply Parcel.
                this.checkLicense(nonce, packageName, listener);
                return true;
            case 1598968902:
                reply.writeString("com.garvevio.qoohelper.aidl.ILicensingService");
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
