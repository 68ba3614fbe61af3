/*
 * Shared Robolectric setup for tests of Main. A local HTTP server answers paths from the pages
 * map, and a local TCP server acts as the tunnel's far end. Helpers start Main, wait on the main
 * looper, build encoded server configs and hand started services to their instances. The server's
 * base URL is published as the vipnet.base.url system property before each test, and everything is
 * shut down after it. connect() chains these helpers to run a whole connection.
 */
package dev.prilavo.openvpn3;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import de.blinkt.openvpn.core.InjectorService;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;

import unnamed.ConnectionLevel;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Maps a path to its response body; concurrent because the server thread reads it while tests
     * change it.
     */
    protected final Map<String, String> pages = new ConcurrentHashMap<>();
    protected final Application app = RuntimeEnvironment.getApplication();
    protected ActivityController<Main> controller;
    protected Main main;
    private HttpServer web;
    private ServerSocket tunnel;
    /** The server side of the latest tunnel. */
    protected volatile Socket lastTunnel;

    @Before
    public void startWeb() throws Exception {
        // Port 0 lets the system pick a free port.
        web = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        web.createContext("/", exchange -> {
            String body = pages.get(exchange.getRequestURI().getPath());
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            // Unknown paths get 404 with length -1, meaning no body; known paths get 200 with the
            // exact byte count.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        web.start();
        System.setProperty("vipnet.base.url", "http://localhost:" + web.getAddress().getPort() + "/");
        // With a null prepare result, VpnService.prepare reports consent as given, so LaunchVPN
        // starts the service without a consent screen.
        ShadowVpnService.setPrepareResult(null);
        // Puts the shared VPN status back to not connected, so a test does not see the previous
        // test's state.
        VpnStatus.updateStateString(app, "NOPROCESS", "No process running", 0, ConnectionLevel.LEVEL_NOTCONNECTED);
    }

    @After
    public void stopAll() throws Exception {
        if (main != null) {
            if (main.vpnService != null) {
                // Stops a running VPN before the activity is torn down.
                main.vpnService.stopVPN(true);
            }
            controller.pause().stop().destroy();
        }
        web.stop(0);
        // Closing the socket also ends the accept loop in tunnelPort.
        if (tunnel != null) {
            tunnel.close();
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls every 20 ms for up to 10 seconds, running queued main-thread work before each check so
     * that responses from background requests can arrive.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    protected Main startMain() {
        // setup drives the activity through create, start and resume.
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        idle();
        return main;
    }

    /** A server entry on the local tunnel server. */
    protected JSONObject localServer() throws Exception {
        // Calling tunnelPort here starts the tunnel server if it is not running yet.
        return new JSONObject().put("name", "Local").put("host", "localhost").put("cdn_hostname", "localhost")
                .put("secondary_cdn_server", "localhost").put("server_tcpport", String.valueOf(tunnelPort()))
                .put("server_pub_key", "key");
    }

    protected static String config(String version, JSONObject server, JSONObject... networks) throws Exception {
        // Base64 without line wraps, which ConfigDecoder's default-flag decode reads as well.
        return encode(new JSONObject().put("version", version).put("servers", new JSONArray().put(server))
                .put("networks", new JSONArray(networks)).put("sslnetworks", new JSONArray()).toString());
    }

    /** Stores a server config in the app's files, as an update or import would. */
    protected void serverConfig(String version, JSONObject server, JSONObject... networks) throws Exception {
        // Base64 output is ASCII, so the default charset used by getBytes does not change it.
        Files.write(new File(app.getFilesDir(), "server.cfg").toPath(), config(version, server, networks).getBytes());
    }

    protected static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** A TCP server on this machine that answers each tunnel with an HTTP 200 and 2000 bytes, then keeps it open. */
    protected int tunnelPort() throws Exception {
        // Created once per test instance and reused by later calls; closed in stopAll.
        if (tunnel == null) {
            tunnel = new ServerSocket(0);
            new Thread(() -> {
                // accept throws once the socket is closed; that exception is ignored, and this
                // check then ends the loop.
                while (!tunnel.isClosed()) {
                    try {
                        Socket socket = tunnel.accept();
                        lastTunnel = socket;
                        new Thread(() -> {
                            try (Socket s = socket) {
                                OutputStream out = s.getOutputStream();
                                out.write("HTTP/1.1 200 OK\r\n\r\n".getBytes());
                                // Zero bytes follow the 200 header; the connection is then read
                                // until the client closes it.
                                out.write(new byte[2000]);
                                InputStream in = s.getInputStream();
                                while (in.read() >= 0) {
                                }
                            } catch (Exception ignored) {
                            }
                        }).start();
                    } catch (Exception ignored) {
                    }
                }
            }).start();
        }
        return tunnel.getLocalPort();
    }

    /** Plays Android's part for the services Main and LaunchVPN start: the start intents reach the services. */
    protected void deliverStartedServices() {
        Intent intent;
        // Robolectric only records startService calls; this drains that queue and runs each start.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (InjectorService.class.getName().equals(intent.getComponent().getClassName())) {
                // Injector intents go to the service instance Main already holds, and all others
                // go to a fresh OpenVPNService.
                main.injectorService.onStartCommand(intent, 0, 1);
            } else {
                Robolectric.buildService(OpenVPNService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    /** Types credentials, presses Connect and runs the chain Injector -> onTunnelReady() -> LaunchVPN -> OpenVPNService. */
    protected void connect() throws Exception {
        main.usernameField.setText("bob");
        main.passwordField.setText("secret");
        main.connectButton.performClick();
        deliverStartedServices();
        // Waits because LaunchVPN is started after the injector's work completes, not during the
        // click itself.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent launch = shadowOf(main).getNextStartedActivity();
        // create runs LaunchVPN.onCreate, which starts OpenVPNService because consent counts as
        // given; the next call delivers that start.
        Robolectric.buildActivity(LaunchVPN.class, launch).create();
        deliverStartedServices();
        idle();
    }

    protected String text(int id) {
        return text(main.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The latest alert dialog Main has shown, or null. */
    protected static AlertDialog latestAlert() {
        AlertDialog latest = null;
        // Dialogs are listed in the order shown, so the last AlertDialog found is the newest; Base
        // dialogs from Dialogs are not AlertDialogs and are skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog) {
                latest = (AlertDialog) dialog;
            }
        }
        return latest;
    }

    /** The view showing exactly this text in the latest dialog. */
    protected static View dialogView(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Looks only at the latest dialog, of any kind.
        return dialog == null ? null : find(dialog.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        // Buttons are TextViews, so button labels match too, which lets tests click them.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Searches depth-first, and the first match in child order wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
