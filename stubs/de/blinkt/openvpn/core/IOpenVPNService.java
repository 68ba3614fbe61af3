// Stand-in for the OpenVPN engine library (ics-openvpn): the service control interface (AIDL), local binder only.
package de.blinkt.openvpn.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

public interface IOpenVPNService {
    void stopVPN(boolean replaceConnection) throws RemoteException;

    abstract class Stub extends Binder implements IOpenVPNService {
        public static IOpenVPNService asInterface(IBinder binder) {
            return binder instanceof IOpenVPNService ? (IOpenVPNService) binder : null;
        }
    }
}
