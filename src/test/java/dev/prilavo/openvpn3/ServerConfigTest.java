/*
 * Tests how the server list is replaced: downloaded from its address at start or from the update
 * dialog, imported from a .cfg file chosen in the file picker, and wiped by clearing app data. The
 * b_update button opens a dialog whose positive button updates from the address, whose negative
 * button opens the picker and whose neutral button asks to clear data. Pages for the local server
 * are set by path in the inherited pages map before startMain.
 */
package dev.prilavo.openvpn3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.ListView;

import com.android.volley.NetworkDispatcher;
import com.github.angads25.filepicker.model.FileListItem;
import com.rocket.jhinuk.vipnet.R;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.StringDecoder;

public class ServerConfigTest extends AppTestBase {

    /**
     * Presses a button on the latest alert and drains the main looper so its action runs.
     */
    private static void press(int button) {
        latestAlert().getButton(button).performClick();
        idle();
    }

    private void options(int button) {
        main.findViewById(R.id.b_update).performClick();
        idle();
        press(button);
    }

    private String server(int position) {
        return ((JSONObject) main.serverSpinner.getItemAtPosition(position)).optString("name");
    }

    /**
     * Clicks every picker entry whose file name matches, then confirms with the select button.
     */
    private void pick(String name) {
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView list = picker.findViewById(com.github.angads25.filepicker.R.id.fileList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((FileListItem) list.getAdapter().getItem(i)).getFilename())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
            }
        }
        picker.findViewById(com.github.angads25.filepicker.R.id.select).performClick();
        idle();
    }

    @Test
    public void updatesServerConfigFromItsAddress() throws Exception {
        pages.put("/config/servers.txt", config("1.0.1", new JSONObject().put("name", "Tokyo")));
        startMain();
        // At start the served config 1.0.1 is newer than the built-in 1.0.0, so it replaces the
        // list; the Auto Select Server entry stays at position 0, ahead of the downloaded servers.
        waitFor(() -> "1.0.1".equals(text(R.id.servertextVersion)));
        assertEquals("Config is updated!", ShadowToast.getTextOfLatestToast());
        assertEquals("Auto Select Server", server(0));
        assertEquals("Tokyo", server(1));

        options(DialogInterface.BUTTON_POSITIVE);
        // Asking again when the same version is served must report that the config is already up
        // to date and keep the version.
        waitFor(() -> "Your config is already up to date".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1.0.1", text(R.id.servertextVersion));

        // Repeated pause and resume must not start extra Volley dispatcher threads, counted across
        // every live thread in the JVM.
        long dispatchers = volleyDispatchers();
        for (int i = 0; i < 3; i++) {
            controller.pause().resume();
        }
        assertTrue(volleyDispatchers() <= dispatchers);
    }

    private static long volleyDispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void versionRule() {
        startMain();
        // Versions compare numerically part by part, so 1.0.10 beats 1.0.9 and 1.1 beats 1.0.5.
        // Equal strings are not newer, and when one is a prefix of the other the longer one wins
        // (1.0.1 over 1.0).
        assertTrue(main.isNewerVersionString("1.0.10", "1.0.9"));
        assertFalse(main.isNewerVersionString("1.0.9", "1.0.10"));
        assertFalse(main.isNewerVersionString("1.0.0", "1.0.0"));
        assertTrue(main.isNewerVersionString("1.1", "1.0.5"));
        assertTrue(main.isNewerVersionString("1.0.1", "1.0"));
        assertFalse(main.isNewerVersionString("1.0", "1.0.1"));
    }

    @Test
    public void importsConfigFileThroughPicker() throws Exception {
        String perm = Manifest.permission.READ_EXTERNAL_STORAGE;
        // The read permission is granted so the picker can list external storage, which holds one
        // valid config and two files to be rejected.
        shadowOf(app).grantPermissions(perm);
        File dir = Environment.getExternalStorageDirectory();
        dir.mkdirs();
        Files.write(new File(dir, "mine.cfg").toPath(), config("2.0.0", new JSONObject().put("name", "Imported")).getBytes());
        Files.write(new File(dir, "wrong.txt").toPath(), "x".getBytes());
        Files.write(new File(dir, "broken.cfg").toPath(), "x".getBytes());
        startMain();
        options(DialogInterface.BUTTON_NEGATIVE);
        pick("mine.cfg");
        assertEquals("2.0.0", text(R.id.servertextVersion));
        assertEquals("Imported", server(1));

        options(DialogInterface.BUTTON_NEGATIVE);
        pick("wrong.txt");
        // A file without the .cfg extension is refused with a toast and leaves the version
        // unchanged.
        assertEquals("Invalid file, please select a .cfg", ShadowToast.getTextOfLatestToast());
        assertEquals("2.0.0", text(R.id.servertextVersion));

        options(DialogInterface.BUTTON_NEGATIVE);
        pick("broken.cfg");
        // After picking a .cfg whose content is not a config, the version reads 0 once the
        // activity resumes.
        controller.pause().resume();
        assertEquals("0", text(R.id.servertextVersion));

        // A denied storage permission result, here with request code 99, must show the decoded
        // message as a toast.
        main.onRequestPermissionsResult(99, new String[]{perm}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(StringDecoder.decode(-6270997967597418205L), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearsAppData() {
        startMain();
        options(DialogInterface.BUTTON_NEUTRAL);
        // Neutral and then confirm must clear the application's user data through ActivityManager.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .isApplicationUserDataCleared());
    }
}
