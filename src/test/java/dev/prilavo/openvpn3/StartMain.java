/*
 * Standalone entry point that runs one Robolectric test to print the main screen as text. It
 * prints each visible spinner with its items, each text view that has text or a hint, and the
 * latest dialog if it is showing. The system properties are set before JUnitCore starts so the
 * runner sees them; failures print their stack traces, and the exit code is 0 only when every test
 * passed.
 */
package dev.prilavo.openvpn3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

public class StartMain {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("robolectric.bindRealServices", "true");
        Result result = JUnitCore.runClasses(Screen.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Screen {
        @Test
        public void show() {
            // setup brings the activity to the resumed state, then idling lets posted work such as
            // the first-start dialog appear before printing.
            Main main = Robolectric.buildActivity(Main.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== Main");
            print(main.findViewById(android.R.id.content));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== Dialog");
                print(dialog.getWindow().getDecorView());
            }
        }

        static void print(View view) {
            // A view that is not shown is skipped along with its whole subtree.
            if (!view.isShown()) return;
            // A view without a positive id (View.NO_ID is -1) prints an empty id instead of a
            // resource lookup.
            String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
            // Spinner is checked before ViewGroup because a Spinner is also a ViewGroup; checking
            // it first prints its adapter items instead of recursing into its item views.
            if (view instanceof Spinner) {
                Spinner spinner = (Spinner) view;
                System.out.println("Spinner " + id + ": selected " + name(spinner.getSelectedItem()));
                for (int i = 0; i < spinner.getCount(); i++) {
                    System.out.println("  - " + name(spinner.getItemAtPosition(i)));
                }
            } else if (view instanceof TextView) {
                TextView text = (TextView) view;
                String hint = text.getHint() == null ? "" : " (hint " + text.getHint() + ")";
                // Text views, which include buttons and edit fields, are printed only when they
                // have text or a hint.
                if (text.length() > 0 || !hint.isEmpty()) {
                    System.out.println(view.getClass().getSimpleName() + " " + id + ": " + text.getText() + hint);
                }
            } else if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
            }
        }

        static String name(Object item) {
            // A JSON item prints its name key, or an empty string when the key is missing;
            // anything else goes through String.valueOf, so a null item prints as the word null.
            return item instanceof JSONObject ? ((JSONObject) item).optString("name") : String.valueOf(item);
        }
    }
}
