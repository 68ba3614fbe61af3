/*
 * Drives the main screen through connecting and disconnecting against a local server, using
 * inherited helpers such as serverConfig, startMain, connect, text, idle and waitFor. Each test
 * first seeds a server config (version, a server object and one or more network entries) and then
 * reads back three things: the on-screen status, the shared TunnelConfig singleton and VpnStatus.
 * Tests that depend on timing pair a short real sleep, which lets background work run, with
 * advancing the Robolectric main looper clock, which fires posted timers.
 */
package dev.prilavo.openvpn3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.rocket.jhinuk.vipnet.R;

import de.blinkt.openvpn.core.VpnStatus;

import dev.prilavo.openvpn3.views.CircleProgressBar;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import unnamed.TunnelConfig;

public class ConnectTest extends AppTestBase {

    /**
     * Builds one network entry with the name, tweak_mode and data keys; callers chain extra keys
     * such as priority or host_selector onto the returned object.
     */
    private static JSONObject network(String name, int mode, String payload) throws Exception {
        return new JSONObject().put("name", name).put("tweak_mode", mode).put("data", payload);
    }

    @Test
    public void connectsThroughServerListThenDisconnects() throws Exception {
        serverConfig("1.0.0", localServer(), network("Direct", 0, ""));
        startMain();
        connect();
        CircleProgressBar progress = main.findViewById(R.id.custom_progressBar);
        // A completed connection shows the progress ring at 100; after disconnecting it drops back
        // to 0 and the connect button returns.
        assertEquals(100f, progress.getProgress(), 0);
        assertEquals("CONNECTED", text(R.id.vpnstatus));
        assertEquals("Connected", text(R.id.status));
        assertEquals(View.GONE, main.connectButton.getVisibility());

        main.disconnectButton.performClick();
        idle();
        assertEquals(View.VISIBLE, main.connectButton.getVisibility());
        assertEquals("Disconnected", text(R.id.status));
        assertEquals(0f, progress.getProgress(), 0);
        assertEquals("Disconnected", VpnStatus.getStatusText(app));

        // Second attempt: the click starts the flow, then the tunnel config is replaced with one
        // that has no remote line before onTunnelReady runs. The ready step must refuse it with a
        // toast, launch no activity and leave the connect button visible.
        main.connectButton.performClick();
        TunnelConfig.getInstance(app).setConfig("client\n");
        main.onTunnelReady();
        assertEquals("No remote server in the config", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).peekNextStartedActivity());
        assertEquals(View.VISIBLE, main.connectButton.getVisibility());
    }

    @Test
    public void serverClosingTheTunnelDisconnects() throws Exception {
        serverConfig("1.0.0", localServer(), network("Direct", 0, ""));
        startMain();
        connect();
        // The real sleep gives background threads time to run, then the main looper clock is
        // advanced 2.5 s so the duration display has ticked before it is captured.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        String duration = text(R.id.duration);
        // Closing the server side of the tunnel must on its own produce the disconnect; waitFor
        // polls because the status changes asynchronously.
        lastTunnel.close();
        waitFor(() -> "Disconnected".equals(text(R.id.status)));
        assertEquals(View.VISIBLE, main.connectButton.getVisibility());
        assertEquals("Disconnected: Server closed connection", VpnStatus.getStatusText(app));
        // Advancing another 3 s and comparing the duration text shows that the timer stopped at
        // disconnect instead of still counting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(duration, text(R.id.duration));
    }

    @Test
    public void connectNeedsUsernameAndPassword() {
        startMain();
        main.usernameField.setText("bob");
        main.connectButton.performClick();
        assertEquals("Please enter username and password", ShadowToast.getTextOfLatestToast());
        // Only a username is entered, so the click must be refused before any tunnel config is
        // written, leaving it empty.
        assertEquals("", TunnelConfig.getInstance(app).getConfig());
        assertEquals(View.VISIBLE, main.connectButton.getVisibility());
    }

    @Test
    public void connectsThroughCustomTweak() throws Exception {
        serverConfig("1.0.0", localServer(), network("Direct", 0, ""));
        // A custom tweak in the sslnetworks array of custom_tweaks.json, together with the
        // showTweaks and useTweak preferences, must be selected at start and take over from the
        // server network. Its payload and mode 3 end up in TunnelConfig.
        JSONObject tweak = new JSONObject().put("name", "Mine").put("tweak_mode", 3)
                .put("payload", "GET / HTTP/1.1[crlf][crlf]").put("info", "");
        Files.write(new File(app.getFilesDir(), "custom_tweaks.json").toPath(), new JSONObject()
                .put("networks", new JSONArray()).put("sslnetworks", new JSONArray().put(tweak)).toString().getBytes());
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("showTweaks", true).putBoolean("useTweak", true).commit();
        startMain();
        assertEquals("Mine", ((JSONObject) main.customNetworksSpinner.getSelectedItem()).getString("name"));
        connect();
        assertEquals("GET / HTTP/1.1[crlf][crlf]", TunnelConfig.getInstance(app).getPayload());
        assertEquals(3, TunnelConfig.getInstance(app).getMode());
        assertEquals("CONNECTED", text(R.id.vpnstatus));
    }

    @Test
    public void showsBytesDurationAndGraph() throws Exception {
        serverConfig("1.0.0", localServer(), network("Direct", 0, ""));
        startMain();
        connect();
        Thread.sleep(300);
        // After 3.5 s of looper time the duration reads 00:00:03, since the partial fourth second
        // does not show. The 2.0 kB received appears in the counter and at the start of the
        // download part of the speed text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals("2.0 kB", text(R.id.bytes_in));
        assertEquals("00:00:03", text(R.id.duration));
        assertTrue(text(R.id.speedStatus).startsWith("↓2.0 kB"));
        // The first graph row covers the last five minutes; its chart holds two data sets with a
        // non-zero maximum, so traffic reached the graph.
        View row = main.graphAdapter.getView(0, null, main.graphListView);
        assertEquals("Last 5 minutes", text(row, R.id.tvName));
        LineChart chart = row.findViewById(R.id.chart);
        assertEquals(2, chart.getData().getDataSetCount());
        assertTrue(chart.getData().getYMax() > 0);

        // Toggling log scale must update both the activity field and the activity's own
        // preferences under useLogScale.
        main.findViewById(R.id.useLogScale).performClick();
        assertTrue(main.logScaleEnabled);
        assertTrue(main.getPreferences(0).getBoolean("useLogScale", false));
    }

    @Test
    public void eachNetworkModeFillsTheTunnel() throws Exception {
        // The server carries four host names, and the expected table shows which one each network
        // picks. With host_selector c2 the remote is secondary_cdn_server, with cust it is
        // custom_cdnhost, and with c1 or no selector it is cdn_hostname.
        JSONObject server = new JSONObject().put("name", "S").put("host", "host.test").put("cdn_hostname", "cdn.test")
                .put("secondary_cdn_server", "alt.test").put("custom_cdnhost", "edge.test")
                .put("server_tcpport", "1194").put("server_pub_key", "key");
        serverConfig("1.0.0", server,
                network("m0", 0, "").put("priority", 6),
                network("m2", 2, "P").put("priority", 5).put("host_selector", "c2").put("http_proxy", "proxy.test")
                        .put("http_port", "3128").put("proxy_details", new JSONObject()
                                .put("proxy", encode("sni.test")).put("port", "443")),
                network("m3", 3, "").put("priority", 4).put("host_selector", "cust"),
                network("m4", 4, "P").put("priority", 3).put("host_selector", "c1")
                        .put("dns_url", encode("dns.[host]")),
                network("m5", 5, "P").put("priority", 2).put("host_selector", "c2").put("custom_pubkey", "k5")
                        .put("override_port", "8443").put("proxy_details", new JSONObject()
                                .put("proxy", encode("[default]")).put("port", "444")));
        startMain();
        // Each row holds the mode, the prefix the generated config must start with, the expected
        // CDN host, and the expected SNI host:port (or null to skip that check). Rows follow the
        // priority order 6 down to 2 given above and are matched to spinner positions 0 to 4. Mode
        // 0 alone has a # line and no http-proxy. Mode 5 keeps cdn.test in its remote line but
        // uses override_port 8443; its CDN host is alt.test, and its [default] proxy resolves to
        // that host with port 444.
        String[][] expected = {
                {"0", "remote cdn.test 1194\n#\n", "cdn.test", null},
                {"2", "remote alt.test 1194\nhttp-proxy localhost 8989", "alt.test", "sni.test:443"},
                {"3", "remote edge.test 1194\nhttp-proxy localhost 8989", "edge.test", null},
                {"4", "remote cdn.test 1194\nhttp-proxy localhost 8989", "cdn.test", null},
                {"5", "remote cdn.test 8443\nhttp-proxy localhost 8989", "alt.test", "alt.test:444"}};
        main.usernameField.setText("bob");
        main.passwordField.setText("secret");
        for (int i = 0; i < expected.length; i++) {
            main.payloadSpinner.setSelection(i);
            main.connectButton.performClick();
            TunnelConfig tunnel = TunnelConfig.getInstance(app);
            assertEquals(Integer.parseInt(expected[i][0]), tunnel.getMode());
            assertTrue(tunnel.getConfig(), tunnel.getConfig().startsWith(expected[i][1]));
            // Whatever the mode, the generated config must ask for credentials with an
            // auth-user-pass line.
            assertTrue(tunnel.getConfig().contains("auth-user-pass\n"));
            assertEquals(expected[i][2], tunnel.getCdnHost());
            if (expected[i][3] != null) {
                assertEquals(expected[i][3], tunnel.getSni() + ":" + tunnel.getSniPort());
            }
            // Only the m2 row, the one network with http_proxy set, is expected to turn on the
            // proxy flag.
            assertEquals(i == 1, tunnel.getUseProxy());
            // Returns the controls to idle so that each pass clicks connect from the same state.
            main.enableControlsWhenIdle();
        }
    }
}
