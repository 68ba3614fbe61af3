/*
 * Tests four areas of profile handling: the log window fed by VpnStatus, importing .ovpn files
 * through the ConfigConverter activity and its result, refusing configs the parser rejects, and
 * storing imported profiles in the ProfileStore singleton. Robolectric does not run the activity
 * that main asks to start. So ConfigConverter is built by hand from that intent, and its result is
 * passed back to main through receiveResult.
 */
package dev.prilavo.openvpn3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.rocket.jhinuk.vipnet.R;

import de.blinkt.openvpn.core.VpnStatus;

import dev.prilavo.openvpn3.activities.ConfigConverter;
import dev.prilavo.openvpn3.activities.LogWindow;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import unnamed.ConnectionLevel;
import unnamed.ProfileStore;
import unnamed.TunnelProfile;

public class ProfilesTest extends AppTestBase {
    /**
     * A minimal profile the importer accepts: a remote line, auth-user-pass and a closed <ca>
     * block.
     */
    private static final String OVPN = "client\nremote vpn.test 443 tcp\nauth-user-pass\n<ca>\nCERT\n</ca>\n";

    @Test
    public void logWindowShowsLogOldestFirstAndNewLines() {
        startMain();
        // A state update logged before the window opens must already be its last line; the line
        // ends with a space followed by the message.
        VpnStatus.updateStateString(app, "WAIT", "first line", 0, ConnectionLevel.LEVEL_NOTCONNECTED);
        main.findViewById(R.id.menu_logs).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LogWindow.class.getName(), intent.getComponent().getClassName());
        LogWindow window = Robolectric.buildActivity(LogWindow.class, intent).setup().get();
        ListAdapter lines = ((ListView) window.findViewById(android.R.id.list)).getAdapter();
        int count = lines.getCount();
        assertTrue(lines.getItem(count - 1).toString().endsWith(" first line"));
        // A line logged while the window is open must be appended once idle runs, growing the list
        // by exactly one.
        VpnStatus.updateStateString(app, "WAIT", "second line", 0, ConnectionLevel.LEVEL_NOTCONNECTED);
        idle();
        assertEquals(count + 1, lines.getCount());
        assertTrue(lines.getItem(count).toString().endsWith(" second line"));
    }

    @Test
    public void importsOpenVpnProfileThroughConfigConverter() throws Exception {
        File file = new File(app.getFilesDir(), "office.ovpn");
        Files.write(file.toPath(), OVPN.getBytes());
        startMain();
        main.openConfigConverter(Uri.fromFile(file));
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        // create alone is enough for the converter to parse the file and set its result.
        ConfigConverter converter = Robolectric.buildActivity(ConfigConverter.class, request).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(converter).getResultCode());
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(converter).getResultIntent());
        TunnelProfile profile = main.profileAdapter.getItem(0);
        // The profile name comes from the file name without .ovpn and the server from the remote
        // line; the store must return the same UUID when asked by name.
        assertEquals("office", profile.name);
        assertEquals("vpn.test", profile.server);
        assertEquals(profile.getUuidString(), ProfileStore.getInstance(app).getProfileByName("office").getUuidString());

        // A canceled converter result must add nothing, leaving a single profile.
        main.openConfigConverter(Uri.fromFile(file));
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, main.profileAdapter.getCount());
    }

    @Test
    public void configWithoutRemoteIsRefusedWithItsMessage() throws Exception {
        startMain();
        // importProfile returns null and shows the parser's message as a toast when the config has
        // no remote.
        assertNull(main.importProfile("client\nauth-user-pass\n".getBytes()));
        assertEquals("No remote server in the config", ShadowToast.getTextOfLatestToast());

        File file = new File(app.getFilesDir(), "broken.ovpn");
        // An unclosed <ca> block makes the converter finish with RESULT_CANCELED and show its
        // parse message.
        Files.write(file.toPath(), "remote vpn.test 443\n<ca>\nCERT\n".getBytes());
        main.openConfigConverter(Uri.fromFile(file));
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        ConfigConverter converter = Robolectric.buildActivity(ConfigConverter.class, request).create().get();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(converter).getResultCode());
        assertEquals("Inline block <ca> is not closed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void importedProfileKeepsCredentialsInANewStore() throws Exception {
        startMain();
        main.usernameField.setText("bob");
        main.passwordField.setText("secret");
        TunnelProfile profile = main.importProfile(OVPN.getBytes());
        // Clearing the private static instance field forces the next lookup to build a new store,
        // so the assertions read what was persisted and not a cached copy.
        java.lang.reflect.Field instance = ProfileStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        TunnelProfile stored = ProfileStore.getProfileByUuid(app, profile.getUuidString());
        // Bytes imported without a file name get the name Default and take their credentials from
        // the form fields.
        assertEquals("Default", stored.name);
        assertEquals("bob", stored.username);
        assertEquals("secret", stored.password);
        assertEquals(stored.getUuidString(), ProfileStore.getInstance(app).getProfileByName("Default").getUuidString());
    }
}
