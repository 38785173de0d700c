/*
 * Sends checkLicense through a service proxy to an in-process service stub, and has the stub
 * answer through the listener it received, so both calls cross Parcel-based transactions. Each
 * step appends to one list, and the assertions check its order: nonce, package name, listener,
 * then the result string.
 */
package com.garvevio.licensing.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * checkLicense and onResult over binder transactions, both ways through the stubs and proxies.
 */
@RunWith(RobolectricTestRunner.class)
public class LicensingBinderTest {

    @Test
    public void checkLicenseAndResultCrossTheBinder() throws RemoteException {
        final List<Object> received = new ArrayList<>();
        LicensingServiceStub service = new LicensingServiceStub() {
            @Override
            public void checkLicense(long nonce, String packageName, ILicenseResultListener listener)
                    throws RemoteException {
                received.add(nonce);
                received.add(packageName);
                received.add(listener);
                listener.onResult(256, "signed-data", "signature");
            }
        };
        final LicenseResultListenerStub listener = new LicenseResultListenerStub() {
            @Override
            public void onResult(int code, String data, String extra) {
                received.add(code + " " + data + " " + extra);
            }
        };
        // The listener as another process holds it: a binder with no local interface.
        IBinder remoteListener = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Delegating to the stub's transact lets a call on this binder reach
                // listener.onResult through the stub's own unmarshalling.
                return listener.transact(code, data, reply, flags);
            }
        };

        new LicensingServiceProxy(service).checkLicense(77L, "com.example.game",
                LicenseResultListenerStub.asInterface(remoteListener));

        assertEquals(77L, received.get(0));
        assertEquals("com.example.game", received.get(1));
        // The listener arrived as a proxy rather than as the stub object, which shows it was
        // written to and read back from a parcel.
        assertTrue(received.get(2) instanceof LicenseResultListenerProxy);
        // The callback travelled from the proxy through the remote binder to the stub, and all
        // three of its values survived the trip.
        assertEquals("256 signed-data signature", received.get(3));
    }
}
