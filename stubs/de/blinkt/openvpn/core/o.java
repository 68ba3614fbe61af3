// Stand-in for the OpenVPN engine library (ics-openvpn): the status hub; state, byte counts, listeners and log are real.
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.ConnectionLevel;

public class o {
    public interface e {
        void A(String state, String logmessage, int localizedResId, ConnectionLevel level, Intent intent);

        void i0(String uuid);
    }

    public interface b {
        void D(long in, long out, long diffIn, long diffOut);
    }

    public interface f {
        void log(String line);
    }

    public static final n m = new n();
    private static final CopyOnWriteArrayList<e> stateListeners = new CopyOnWriteArrayList<>();
    private static final CopyOnWriteArrayList<b> byteListeners = new CopyOnWriteArrayList<>();
    private static final CopyOnWriteArrayList<f> logListeners = new CopyOnWriteArrayList<>();
    private static final LinkedList<String> log = new LinkedList<>();
    private static String state = "NOPROCESS";
    private static String message = "No process running";
    private static int resId;
    private static ConnectionLevel level = ConnectionLevel.LEVEL_NOTCONNECTED;
    private static String connectedUuid;
    private static long lastIn;
    private static long lastOut;

    public static void d(e listener) {
        stateListeners.addIfAbsent(listener);
        String s, msg;
        int id;
        ConnectionLevel l;
        synchronized (o.class) {
            s = state;
            msg = message;
            id = resId;
            l = level;
        }
        listener.A(s, msg, id, l, null);
    }

    public static void B(e listener) {
        stateListeners.remove(listener);
    }

    public static void a(b listener) {
        byteListeners.addIfAbsent(listener);
    }

    public static void addLogListener(f listener) {
        logListeners.addIfAbsent(listener);
    }

    public static void removeLogListener(f listener) {
        logListeners.remove(listener);
    }

    public static synchronized List<String> logLines() {
        return new ArrayList<>(log);
    }

    public static synchronized String g(Context context) {
        return text(context, state, message, resId);
    }

    public static synchronized String h() {
        return connectedUuid;
    }

    private static String text(Context context, String s, String msg, int id) {
        return !msg.isEmpty() ? msg : id != 0 ? context.getString(id) : s;
    }

    public static void updateStateString(Context context, String s, String msg, int id, ConnectionLevel l) {
        synchronized (o.class) {
            state = s;
            message = msg;
            resId = id;
            level = l;
        }
        log(text(context, s, msg, id));
        for (e listener : stateListeners) {
            listener.A(s, msg, id, l, null);
        }
    }

    public static void updateByteCount(long in, long out) {
        long diffIn, diffOut;
        synchronized (o.class) {
            diffIn = Math.max(0, in - lastIn);
            diffOut = Math.max(0, out - lastOut);
            lastIn = in;
            lastOut = out;
            m.add(in, out);
        }
        for (b listener : byteListeners) {
            listener.D(in, out, diffIn, diffOut);
        }
    }

    public static void setConnectedVPN(String uuid) {
        synchronized (o.class) {
            connectedUuid = uuid;
        }
        for (e listener : stateListeners) {
            listener.i0(uuid);
        }
    }

    private static void log(String text) {
        String line = new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date()) + " " + text;
        synchronized (o.class) {
            log.add(line);
            if (log.size() > 1000) {
                log.removeFirst();
            }
        }
        for (f listener : logListeners) {
            listener.log(line);
        }
    }
}
