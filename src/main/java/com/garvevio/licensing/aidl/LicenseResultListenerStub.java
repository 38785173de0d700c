/*
 * Receiving side of the license-result callback: a Binder that decodes incoming transactions and
 * passes them to the abstract onResult, plus a factory that turns an IBinder into a listener.
 * Subclasses implement onResult. Because the constructor attaches the object to its own
 * descriptor, callers in the same process get the object back directly rather than a proxy.
 */
package com.garvevio.licensing.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class LicenseResultListenerStub extends Binder implements ILicenseResultListener {
    private static final String DESCRIPTOR = "com.garvevio.qoohelper.aidl.ILicenseResultListener";
    private static int TRANSACTION_onResult = 1;

    public LicenseResultListenerStub() {
        // Registers this object under the descriptor, so queryLocalInterface on it returns itself.
        this.attachInterface(this, "com.garvevio.qoohelper.aidl.ILicenseResultListener");
    }

    public static ILicenseResultListener asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        } else {
            IInterface localInterface = binder.queryLocalInterface("com.garvevio.qoohelper.aidl.ILicenseResultListener");
            // A matching local object is returned as is; any other binder is wrapped in a
            // LicenseResultListenerProxy.
            return (ILicenseResultListener)(localInterface != null && localInterface instanceof ILicenseResultListener ? (ILicenseResultListener)localInterface : new LicenseResultListenerProxy(binder));
        }
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch(code) {
            case 1:
                data.enforceInterface("com.garvevio.qoohelper.aidl.ILicenseResultListener");
                // Fields are read in the order the sender wrote them: an int, then two strings.
                this.onResult(data.readInt(), data.readString(), data.readString());
                return true;
            // Binder's interface-descriptor query code, answered with the descriptor.
            case 1598968902:
                reply.writeString("com.garvevio.qoohelper.aidl.ILicenseResultListener");
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
