// Stand-in for the OpenVPN engine library (ics-openvpn): the VPN service; states, byte counts of the tunnel, byte formatting and duration are real, there is no TUN device.
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import com.rocket.jhinuk.vipnet.R;

import java.util.Locale;

import unnamed.ConnectionLevel;
import unnamed.ProfileStore;
import unnamed.TunnelProfile;

/**
 * Steps through the connection states WAIT to CONNECTED as posts on the main looper, then sends
 * the injector's byte counts every second. The library's service extends VpnService and runs
 * OpenVPN over a TUN device; this stub extends Service and opens no tunnel.
 */
public class OpenVPNService extends Service {
    public static final String EXTRA_PROFILE_ID = "dev.prilavo.openvpn3.EXTRA_PROFILE_ID";
    private static final String[] STATES = {"WAIT", "AUTH", "GET_CONFIG", "ASSIGN_IP", "ADD_ROUTES", "CONNECTED"};
    private static final int[] IDS = {R.string.state_wait, R.string.state_auth, R.string.state_get_config,
            R.string.state_assign_ip, R.string.state_add_routes, R.string.state_connected};
    private static Handler handler;
    private static long connectedAt = -1;

    private final IOpenVPNService.Stub binder = new IOpenVPNService.Stub() {
        public void stopVPN(boolean replaceConnection) {
            if (handler != null) {
                cancel();
                VpnStatus.updateStateString(OpenVPNService.this, "NOPROCESS", "Disconnected", 0, ConnectionLevel.LEVEL_NOTCONNECTED);
            }
            stopSelf();
        }
    };

    private final Runnable counter = new Runnable() {
        public void run() {
            VpnStatus.updateByteCount(InjectorService.received, InjectorService.sent);
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return "de.blinkt.openvpn.START_SERVICE".equals(intent.getAction()) ? binder : null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        cancel();
        TunnelProfile profile = ProfileStore.getProfileByUuid(this, intent == null ? null : intent.getStringExtra(EXTRA_PROFILE_ID));
        if (profile == null) {
            VpnStatus.updateStateString(this, "NOPROCESS", "Disconnected: profile not found", 0, ConnectionLevel.LEVEL_NOTCONNECTED);
            stopSelf();
            return START_NOT_STICKY;
        }
        handler = new Handler(Looper.getMainLooper());
        VpnStatus.setConnectedVPN(profile.getUuidString());
        for (int i = 0; i < STATES.length; i++) {
            final int step = i;
            handler.post(() -> report(step));
        }
        return START_NOT_STICKY;
    }

    private void report(int step) {
        ConnectionLevel level = ConnectionLevel.LEVEL_CONNECTING_SERVER_REPLIED;
        if (step == 0) {
            level = ConnectionLevel.LEVEL_CONNECTING_NO_SERVER_REPLY_YET;
        } else if (step == STATES.length - 1) {
            level = ConnectionLevel.LEVEL_CONNECTED;
            connectedAt = SystemClock.elapsedRealtime();
            handler.postDelayed(counter, 1000);
        }
        VpnStatus.updateStateString(this, STATES[step], "", IDS[step], level);
    }

    static void cancel() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        connectedAt = -1;
    }

    /**
     * The res argument is ignored, and the units are fixed English labels on a 1024 base (1536
     * gives 1.5 kB). The library reads its unit labels from resources.
     */
    public static String humanReadableByteCount(long bytes, boolean perSecond, Resources res) {
        String[] units = {"B", "kB", "MB", "GB"};
        double value = bytes;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        String text = unit == 0 ? bytes + " B" : String.format(Locale.US, "%.1f %s", value, units[unit]);
        return perSecond ? text + "/s" : text;
    }

    public static String getConnectionDuration() {
        long seconds = connectedAt < 0 ? 0 : (SystemClock.elapsedRealtime() - connectedAt) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
