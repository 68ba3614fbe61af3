/*
 * Robolectric tests for Main's account status and notification handling, driven by the pages
 * served from AppTestBase's local web server. Each test sets the served bodies, starts Main and
 * waits for the UI to react. Changing a page and calling Main's refresh method again checks how
 * the next response is handled.
 */
package dev.prilavo.openvpn3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rocket.jhinuk.vipnet.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {

    @Test
    public void accountStatusDisablesWarnsOrShowsExpiry() throws Exception {
        // commit rather than apply, so the user is stored before Main starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("login_user", "bob").commit();
        pages.put("/account/status.php", "{\"login_status\":\"active\",\"expiry\":\"2030-01-02 13:45:00\"}");
        startMain();
        waitFor(() -> text(R.id.textExpiry).startsWith("Status: "));
        // Only the format is checked, since the day count changes with the current date.
        assertTrue(text(R.id.textExpiry).matches("Status: \\d+ days left"));
        assertEquals("Expiry date: 02 Jan 2030", text(R.id.showExpiryDate));
        assertEquals("01:45 PM", text(R.id.time_text));

        // Same activity with a new response: "deny" must show a toast, and "alert" must show the
        // warning dialog.
        pages.put("/account/status.php", "{\"login_status\":\"deny\"}");
        main.checkAccountStatus();
        waitFor(() -> "Your account is disabled.".equals(ShadowToast.getTextOfLatestToast()));

        pages.put("/account/status.php", "{\"login_status\":\"alert\"}");
        main.checkAccountStatus();
        waitFor(() -> dialogView("Warning!") != null);
        // Reset must clear both the username field and the stored login_user.
        dialogView("Reset").performClick();
        assertEquals("", main.usernameField.getText().toString());
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("login_user", null));
    }

    @Test
    public void expiryDateRules() {
        startMain();
        // Slashes instead of dashes make the date unparseable.
        assertEquals("Unknown", main.formatExpiryDate("2030/01/02"));
        assertEquals("00:00", main.formatExpiryTime("2030-01-02 noon"));
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
        // A date one day back must count as -1 days left.
        assertEquals("-1 days left", main.daysUntil(yesterday + " 10:00:00"));
    }

    @Test
    public void notificationShownOncePerNewText() throws Exception {
        pages.put("/config/notification.txt", "Maintenance tonight");
        startMain();
        waitFor(() -> dialogView("Maintenance tonight") != null);
        // The dialog's title and image share a parent with the image first, so child 0 is the
        // animation view.
        ImageView animation = (ImageView) ((ViewGroup) dialogView("Notification!").getParent()).getChildAt(0);
        assertEquals(96, animation.getDrawable().getIntrinsicWidth());
        dialogView("Okay").performClick();
        int shown = ShadowDialog.getShownDialogs().size();

        // The same text again must not show another dialog; with no condition to wait for, the
        // test sleeps so the fetch can finish before it counts dialogs.
        main.loadRemoteConfig();
        Thread.sleep(500);
        idle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        pages.put("/config/notification.txt", "New servers added");
        main.loadRemoteConfig();
        waitFor(() -> dialogView("New servers added") != null);
    }
}
