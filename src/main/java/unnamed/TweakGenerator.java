/*
 * Shows a dialog for choosing an HTTP method, a host and a placement, and builds a payload
 * template string from them. start() lays out the inputs and passes the built string to the
 * callback's onGenerated. Cancel, back and outside touches all cancel the dialog and call
 * onCancel. setCallback must be called before the dialog's buttons are used.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

public class TweakGenerator {

    public interface Callback {
        void onCancel();

        void onGenerated(String str);
    }

    private static final String[] METHODS = {"GET", "CONNECT", "POST", "PUT", "HEAD", "PATCH"};
    /**
     * Indexes 0, 1 and 2 are the place values that build checks.
     */
    private static final String[] PLACES = {"Normal", "Front inject", "Back inject"};

    private final Context context;
    private Callback callback;

    public TweakGenerator(Context context) {
        this.context = context;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void start() {
        Spinner method = spinner(METHODS);
        EditText host = new EditText(context);
        host.setHint("Bug host");
        Spinner place = spinner(PLACES);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(method);
        layout.addView(host);
        layout.addView(place);
        // The Cancel button calls dialog.cancel(), so onCancel runs through the cancel listener
        // for the button as well as for back presses; the host text is trimmed first.
        new AlertDialog.Builder(context)
                .setTitle("Payload generator")
                .setView(layout)
                .setPositiveButton("Generate", (dialog, which) -> callback.onGenerated(build(
                        (String) method.getSelectedItem(), host.getText().toString().trim(),
                        place.getSelectedItemPosition())))
                .setNegativeButton("Cancel", (dialog, which) -> dialog.cancel())
                .setOnCancelListener(dialog -> callback.onCancel())
                .show();
    }

    private Spinner spinner(String[] items) {
        Spinner spinner = new Spinner(context);
        spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, items));
        return spinner;
    }

    private static String build(String method, String host, int place) {
        // An empty host becomes the "[host]" token, which stays literal text in the result, like
        // "[port]" and "[crlf]".
        if (host.isEmpty()) {
            host = "[host]";
        }
        String connect = "CONNECT [host]:[port] HTTP/1.1[crlf][crlf]";
        String bug = method + " http://" + host + "/ HTTP/1.1[crlf]Host: " + host + "[crlf][crlf]";
        if (place == 1) {
            return bug + connect;
        }
        // Place 2 puts the same two requests in reverse order.
        if (place == 2) {
            return connect + bug;
        }
        // Any other place gives a single request aimed at [host]:[port] with the chosen host in
        // the Host header, for example "GET [host]:[port] HTTP/1.1[crlf]Host: a.com[crlf][crlf]".
        return method + " [host]:[port] HTTP/1.1[crlf]Host: " + host + "[crlf][crlf]";
    }
}
