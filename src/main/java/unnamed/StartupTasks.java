/*
 * Registers the low-importance "openvpn_bg" notification channel; creating a channel that already
 * exists keeps it, so this can run on every start.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

public class StartupTasks {

    public static void run(Context context) {
        context.getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel("openvpn_bg", "VPN status", NotificationManager.IMPORTANCE_LOW));
    }
}
