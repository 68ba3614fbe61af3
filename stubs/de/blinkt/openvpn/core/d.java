// Stand-in for the OpenVPN engine library (ics-openvpn): the service control interface (AIDL), local binder only.
package de.blinkt.openvpn.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

public interface d {
    void stopVPN(boolean replaceConnection) throws RemoteException;

    abstract class a extends Binder implements d {
        public static d A(IBinder binder) {
            return binder instanceof d ? (d) binder : null;
        }
    }
}
