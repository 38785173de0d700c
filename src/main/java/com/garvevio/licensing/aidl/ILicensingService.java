/*
 * Binder contract that asks for a license check for a package and answers later through a
 * listener.
 */
package com.garvevio.licensing.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface ILicensingService extends IInterface {
    void checkLicense(long nonce, String packageName, ILicenseResultListener listener) throws RemoteException;
}
