/*
 * Binder callback through which a license check hands back one result code and two strings.
 */
package com.garvevio.licensing.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface ILicenseResultListener extends IInterface {
    void onResult(int code, String data, String extra) throws RemoteException;
}
