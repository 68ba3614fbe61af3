/*
 * Fetches a required version from the remote config/update.json and tells the listener whether the
 * installed version is older. Set the listener before calling check(), because the response
 * callback calls it directly. Any parse or package lookup failure is swallowed, and the listener
 * is then not called.
 */
package unnamed;

import android.content.Context;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

public class ForceUpdateChecker {

    public interface Listener {
        void onResult(boolean forceUpdate, String newVersion);
    }

    private final Context context;
    private Listener listener;

    public ForceUpdateChecker(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void check() {
        // No error listener is passed, so a network failure produces no callback at all.
        Volley.newRequestQueue(context).add(new StringRequest(StringDecoder.baseUrl() + "config/update.json", response -> {
            try {
                String required = new JSONObject(response).getString("required_version");
                String installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                // Example: installed "1.9" against required "1.10" compares 9 with 10, so
                // forceUpdate is true.
                listener.onResult(compare(installed, required) < 0, required);
            } catch (Exception ignored) {
            }
        }, null));
    }

    /**
     * Compares dot-separated versions numerically, part by part, and treats missing parts as 0, so
     * "1.2" equals "1.2.0".
     */
    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Long.compare(part(x, i), part(y, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        // Non-digits are dropped, so "2-beta" counts as 2 and a part with no digits counts as 0.
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
