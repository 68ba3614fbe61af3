// Stand-in for the OpenVPN engine library's injector (ics-openvpn fork): the TCP tunnel, payload, server answer and byte counts are real.
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import unnamed.ConnectionLevel;
import unnamed.TunnelConfig;

public class InjectorService extends Service {
    static volatile long received;
    static volatile long sent;
    private final LocalBinder binder = new LocalBinder();
    private static volatile Listener listener;
    private static volatile Socket socket;

    public interface Listener {
        void onTunnelReady();
    }

    public class LocalBinder extends Binder {
        public InjectorService getService() {
            return InjectorService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setListener(Listener l) {
        listener = l;
    }

    public void stopInjector() {
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || !"START".equals(intent.getAction())) {
            return START_NOT_STICKY;
        }
        stopInjector();
        TunnelConfig config = TunnelConfig.getInstance(this);
        int mode = config.getMode();
        String host = config.getHostname();
        String port = config.getServerPort();
        // Target: the proxy (its host or the server's, its port or the server's) when useProxy; else sni:sniPort in modes 2 and 5, cdnHost:serverPort in modes 3 and 4, hostname:serverPort in modes 0 and 1.
        String targetHost = host, targetPort = port;
        if (config.getUseProxy()) {
            targetHost = config.getProxyHost().isEmpty() ? host : config.getProxyHost();
            targetPort = config.getProxyPort().isEmpty() ? port : config.getProxyPort();
        } else if (mode == 2 || mode == 5) {
            targetHost = config.getSni().isEmpty() ? config.getCdnHost() : config.getSni();
            targetPort = config.getSniPort().isEmpty() ? port : config.getSniPort();
        } else if (mode == 3 || mode == 4) {
            targetHost = config.getCdnHost();
        }
        String payload = config.getPayload().replace("[crlf]", "\r\n").replace("[host]", host).replace("[port]", port);
        Socket s = new Socket();
        socket = s;
        received = 0;
        sent = 0;
        String h = targetHost, p = targetPort;
        new Thread(() -> run(s, h, p, payload)).start();
        return START_NOT_STICKY;
    }

    private void report(String state, String message, ConnectionLevel level) {
        VpnStatus.updateStateString(this, state, message, 0, level);
    }

    private void run(Socket s, String host, String port, String payload) {
        boolean answered = false;
        try {
            report("RESOLVE", "Resolve host " + host, ConnectionLevel.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
            InetAddress address = InetAddress.getByName(host);
            int portNumber;
            try {
                portNumber = Integer.parseInt(port.trim());
            } catch (NumberFormatException e) {
                throw new IOException("invalid port " + port);
            }
            s.connect(new InetSocketAddress(address, portNumber), 15000);
            report("TCP_CONNECT", "Injecting payload to " + host + ":" + port, ConnectionLevel.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
            byte[] data = payload.getBytes(StandardCharsets.UTF_8);
            OutputStream out = s.getOutputStream();
            out.write(data);
            out.flush();
            sent += data.length;
            report("WAIT", "Handshake: waiting for server", ConnectionLevel.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
            s.setSoTimeout(30000);
            InputStream in = s.getInputStream();
            byte[] buffer = new byte[8192];
            int n = in.read(buffer);
            if (n < 0) {
                throw new EOFException();
            }
            received += n;
            String head = new String(buffer, 0, n, StandardCharsets.ISO_8859_1);
            if (head.matches("(?s)HTTP/\\d\\.\\d (401|403|407)\\b.*")) {
                report("AUTH_FAILED", "Disconnected: AUTH_FAILED: auth rejected", ConnectionLevel.LEVEL_AUTH_FAILED);
                return;
            }
            answered = true;
            s.setSoTimeout(0);
            new Handler(Looper.getMainLooper()).post(() -> {
                Listener l = listener;
                if (l != null && socket == s) {
                    l.onTunnelReady();
                }
            });
            while ((n = in.read(buffer)) > 0) {
                received += n;
            }
            throw new EOFException();
        } catch (IOException e) {
            if (!s.isClosed()) {
                if (answered) {
                    new Handler(Looper.getMainLooper()).post(OpenVPNService::cancel);
                }
                String reason = answered || e instanceof EOFException ? "Server closed connection" : e instanceof ConnectException ? "Connection refused" : e.getMessage();
                report("NOPROCESS", "Disconnected: " + reason, ConnectionLevel.LEVEL_NOTCONNECTED);
            }
        } finally {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
