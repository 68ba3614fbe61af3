/*
 * Tests adding, editing, deleting and generating custom tweaks through the main screen's dialogs,
 * and checks that each change survives a full activity restart. Every test starts with the
 * showTweaks and useTweak preferences on, and the tweak list at start already includes My HTTP
 * Tweak and My SNI Tweak. Tweaks are looked up by name in main.networkList, so a save that created
 * a duplicate would be caught.
 */
package dev.prilavo.openvpn3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.rocket.jhinuk.vipnet.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TweaksTest extends AppTestBase {

    /**
     * Both preferences are committed synchronously so they are in place when the activity reads
     * them at start.
     */
    private void start() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("showTweaks", true).putBoolean("useTweak", true).commit();
        startMain();
    }

    /**
     * Destroys the activity and builds a new one, so later checks read the saved tweak list.
     */
    private void restart() {
        controller.pause().stop().destroy();
        startMain();
    }

    /**
     * Returns every tweak with this name, not just the first, so a test can count copies.
     */
    private List<JSONObject> named(String name) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject tweak : main.networkList) {
            if (tweak.getString("name").equals(name)) {
                found.add(tweak);
            }
        }
        return found;
    }

    /**
     * Clicks a main-screen button, runs the resulting work and returns the dialog it opened.
     */
    private Dialog click(int button) {
        main.findViewById(button).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private void select(String name) throws Exception {
        // Selects the first tweak with this name, using its networkList index as the spinner
        // position.
        main.customNetworksSpinner.setSelection(main.networkList.indexOf(named(name).get(0)));
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void addTweakKeptAcrossRestart() throws Exception {
        start();
        Dialog dialog = click(R.id.custom_add_tweaks);
        type(dialog, R.id.custom_tweak_name, "Mine");
        ((Spinner) dialog.findViewById(R.id.custom_tweak_mode)).setSelection(2);
        type(dialog, R.id.custom_tweak_edit, "GET / HTTP/1.1[crlf][crlf]");
        dialog.findViewById(R.id.custok_tweak_save).performClick();
        idle();
        assertEquals("Tweak successfully saved!", ShadowToast.getTextOfLatestToast());
        assertEquals("Mine", ((JSONObject) main.customNetworksSpinner.getSelectedItem()).getString("name"));
        restart();
        JSONObject tweak = named("Mine").get(0);
        assertEquals("GET / HTTP/1.1[crlf][crlf]", tweak.getString("payload"));
        assertEquals(2, tweak.getInt("tweak_mode"));

        // With the custom tweaks switch off, the add button must refuse with a toast.
        main.customTweaksSwitch.setChecked(false);
        main.findViewById(R.id.custom_add_tweaks).performClick();
        assertEquals("Turn on custom tweaks to add a new tweak", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editTweakKeptAcrossRestart() throws Exception {
        start();
        select("My HTTP Tweak");
        Dialog dialog = click(R.id.custom_edit_tweaks);
        View form = dialog.getWindow().getDecorView();
        assertEquals("My HTTP Tweak", text(form, R.id.custom_tweak_name));
        assertEquals("HTTP payload through the default proxy", text(form, R.id.custom_tweak_info));
        type(dialog, R.id.custom_tweak_info, "Edited");
        dialog.findViewById(R.id.custok_tweak_save).performClick();
        idle();
        assertEquals("Tweak saved successfully", ShadowToast.getTextOfLatestToast());
        // Checked twice across two restarts: the edit must replace the entry, leaving exactly one
        // My HTTP Tweak with the new info.
        for (int i = 0; i < 2; i++) {
            assertEquals(1, named("My HTTP Tweak").size());
            assertEquals("Edited", named("My HTTP Tweak").get(0).getString("info"));
            restart();
        }

        select("My HTTP Tweak");
        dialog = click(R.id.custom_edit_tweaks);
        ((Spinner) dialog.findViewById(R.id.custom_tweak_mode)).setSelection(0);
        type(dialog, R.id.custom_tweak_edit, "");
        dialog.findViewById(R.id.custok_tweak_save).performClick();
        idle();
        assertEquals(1, named("My HTTP Tweak").size());
        assertEquals(0, named("My HTTP Tweak").get(0).getInt("tweak_mode"));
    }

    @Test
    public void deleteTweakKeptAcrossRestart() throws Exception {
        start();
        select("My SNI Tweak");
        click(R.id.custom_delete_tweaks);
        // Confirming the deletion removes only the selected tweak; the other tweak stays.
        dialogView("Yes").performClick();
        idle();
        assertEquals("Tweak deleted successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(named("My SNI Tweak").isEmpty());
        assertEquals(1, named("My HTTP Tweak").size());
        restart();
        assertTrue(named("My SNI Tweak").isEmpty());
    }

    @Test
    public void generatorFillsPayload() throws Exception {
        start();
        Dialog dialog = click(R.id.custom_add_tweaks);
        ((Spinner) dialog.findViewById(R.id.custom_tweak_mode)).setSelection(2);
        idle();
        View generate = dialog.findViewById(R.id.custom_tweak_generate);
        assertEquals(View.VISIBLE, generate.getVisibility());
        generate.performClick();
        idle();
        // The generator form is read by position: child 1 is the host field and child 2 a spinner
        // set to its second option.
        ViewGroup form = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom))
                .getChildAt(0);
        ((EditText) form.getChildAt(1)).setText("bug.com");
        ((Spinner) form.getChildAt(2)).setSelection(1);
        dialogView("Generate").performClick();
        idle();
        // With host bug.com and that option, the generated text is a GET to the host followed by a
        // CONNECT line with [host] and [port] placeholders. It is written into the tweak's payload
        // field.
        assertEquals("GET http://bug.com/ HTTP/1.1[crlf]Host: bug.com[crlf][crlf]CONNECT [host]:[port] HTTP/1.1[crlf][crlf]",
                text(dialog.getWindow().getDecorView(), R.id.custom_tweak_edit));
    }
}
