/*
 * Covers what the main activity does at start and from its menu buttons: the built-in server and
 * network lists, restored credentials, the version label and the one-time welcome dialog. It also
 * covers the exit dialog, the custom-tweak toggle, the forced-update check, running with no ads
 * loaded and the crash handler the activity installs. Restarts go through the inherited
 * controller, so preferences and files written in one run are read by the next.
 */
package dev.prilavo.openvpn3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.rocket.jhinuk.vipnet.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import unnamed.CrashHandler;

public class MainStartTest extends AppTestBase {

    /**
     * Collects the name key of every spinner item; each item must be a JSONObject, or the cast
     * fails.
     */
    private static List<String> names(Spinner spinner) throws Exception {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            names.add(((JSONObject) spinner.getItemAtPosition(i)).getString("name"));
        }
        return names;
    }

    @Test
    public void startShowsBuiltInListsCredentialsVersionAndFirstStartDialog() throws Exception {
        // Credentials saved under login_user and login_pass must be prefilled into the form
        // fields.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("login_user", "bob").putString("login_pass", "secret").commit();
        startMain();
        assertEquals(List.of("Auto Select Server", "Singapore 1", "Frankfurt 1"), names(main.serverSpinner));
        assertEquals(List.of("Direct TCP", "Payload Inject", "HTTP Proxy", "SSL/TLS", "SSL Payload", "SSL Proxy"),
                names(main.payloadSpinner));
        assertEquals("Direct", text(R.id.selected_tunnel));
        assertEquals("1.0.0", text(R.id.servertextVersion));
        assertEquals("bob", main.usernameField.getText().toString());
        assertEquals("secret", main.passwordField.getText().toString());
        // The welcome dialog's icon is taken as the first child of the parent of the view showing
        // Welcome!, and its drawable must be 48 wide.
        ImageView icon = (ImageView) ((ViewGroup) dialogView("Welcome!").getParent()).getChildAt(0);
        assertEquals(48, icon.getDrawable().getIntrinsicWidth());
        // Pressing Hide must stop the welcome dialog for good: after a full destroy and restart,
        // the count of shown dialogs does not grow.
        dialogView("Hide").performClick();
        int shown = ShadowDialog.getShownDialogs().size();

        controller.pause().stop().destroy();
        startMain();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void exitDialogMinimizesToHome() {
        startMain();
        main.findViewById(R.id.b_about).performClick();
        AlertDialog dialog = latestAlert();
        assertEquals("Do you want to exit application ?", text(dialog.getWindow().getDecorView(), android.R.id.message));
        // The negative button of the exit dialog minimizes the app by starting an intent in the
        // HOME category.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void showAndHideCustomTweaks() {
        startMain();
        View layout = main.findViewById(R.id.custom_network_layout);
        assertEquals(View.GONE, layout.getVisibility());
        main.findViewById(R.id.b_tweaks).performClick();
        // The show and hide buttons in the tweaks dialog toggle the custom network layout and
        // store the showTweaks preference.
        latestAlert().findViewById(R.id.show_btn).performClick();
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("showTweaks", false));
        main.findViewById(R.id.b_tweaks).performClick();
        latestAlert().findViewById(R.id.hide_btn).performClick();
        assertEquals(View.GONE, layout.getVisibility());
    }

    @Test
    public void forceUpdateDialogOnlyWhenRequiredVersionIsNewer() throws Exception {
        // required_version 1.0 against the app's 1.0.0 is not newer, so no alert appears and no
        // update activity is started, while the review info is still set.
        pages.put("/config/update.json", "{\"required_version\":\"1.0\"}");
        startMain();
        // The sleep lets the update request finish before idle runs its callback.
        Thread.sleep(500);
        idle();
        assertNull(latestAlert());
        assertNotNull(main.reviewInfo);
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        // With 1.2 the check must show a non-cancelable Attention dialog whose message is the
        // required version.
        pages.put("/config/update.json", "{\"required_version\":\"1.2\"}");
        controller.pause().stop().destroy();
        startMain();
        waitFor(() -> latestAlert() != null);
        AlertDialog dialog = latestAlert();
        assertEquals("Attention", text(dialog.getWindow().getDecorView(), androidx.appcompat.R.id.alertTitle));
        assertEquals("1.2", text(dialog.getWindow().getDecorView(), android.R.id.message));
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void noAdLoadsAndTheAppGoesOn() {
        startMain();
        // With no ad loaded, both calls must leave the ad fields null and the banner view present.
        // The screen must stay usable, shown by the tweaks dialog still opening.
        main.loadRewardedAd();
        main.showInterstitialAd();
        assertNull(main.interstitialAd);
        assertNull(main.rewardedAd);
        assertNotNull(main.adView);
        main.findViewById(R.id.b_tweaks).performClick();
        assertNotNull(latestAlert());
    }

    @Test
    public void crashHandlerRecordsAndHandsOn() throws Exception {
        // The test's recording handler is installed before startMain, so the app's CrashHandler is
        // expected to pass crashes on to it. The finally block restores the JVM-wide default for
        // later tests.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        try {
            startMain();
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            assertTrue(handler instanceof CrashHandler);
            RuntimeException crash = new RuntimeException("boom");
            // A reported crash must reach the earlier handler and have its type and message
            // written to crash_log.txt in the files directory.
            handler.uncaughtException(Thread.currentThread(), crash);
            assertEquals(List.of(crash), handedOn);
            String log = new String(Files.readAllBytes(new File(app.getFilesDir(), "crash_log.txt").toPath()));
            assertTrue(log.contains("java.lang.RuntimeException: boom"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
