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

/**
 * Holds the state, byte counts and log in static fields and pushes each update to its listeners.
 * The library logs structured log items; this stub logs plain strings, each the resolved status
 * text behind an HH:mm:ss stamp, and keeps at most 1000 of them.
 */
public class VpnStatus {
    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionLevel level, Intent intent);

        void setConnectedVPN(String uuid);
    }

    public interface ByteCountListener {
        void updateByteCount(long in, long out, long diffIn, long diffOut);
    }

    public interface LogListener {
        void log(String line);
    }

    public static final TrafficHistory trafficHistory = new TrafficHistory();
    private static final CopyOnWriteArrayList<StateListener> stateListeners = new CopyOnWriteArrayList<>();
    private static final CopyOnWriteArrayList<ByteCountListener> byteListeners = new CopyOnWriteArrayList<>();
    private static final CopyOnWriteArrayList<LogListener> logListeners = new CopyOnWriteArrayList<>();
    private static final LinkedList<String> log = new LinkedList<>();
    private static String state = "NOPROCESS";
    private static String message = "No process running";
    private static int resId;
    private static ConnectionLevel level = ConnectionLevel.LEVEL_NOTCONNECTED;
    private static String connectedUuid;
    private static long lastIn;
    private static long lastOut;

    public static void addStateListener(StateListener listener) {
        stateListeners.addIfAbsent(listener);
        String s, msg;
        int id;
        ConnectionLevel l;
        synchronized (VpnStatus.class) {
            s = state;
            msg = message;
            id = resId;
            l = level;
        }
        listener.updateState(s, msg, id, l, null);
    }

    public static void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    public static void addByteCountListener(ByteCountListener listener) {
        byteListeners.addIfAbsent(listener);
    }

    public static void addLogListener(LogListener listener) {
        logListeners.addIfAbsent(listener);
    }

    public static void removeLogListener(LogListener listener) {
        logListeners.remove(listener);
    }

    public static synchronized List<String> logLines() {
        return new ArrayList<>(log);
    }

    public static synchronized String getStatusText(Context context) {
        return text(context, state, message, resId);
    }

    public static synchronized String getConnectedUuid() {
        return connectedUuid;
    }

    private static String text(Context context, String s, String msg, int id) {
        return !msg.isEmpty() ? msg : id != 0 ? context.getString(id) : s;
    }

    public static void updateStateString(Context context, String s, String msg, int id, ConnectionLevel l) {
        synchronized (VpnStatus.class) {
            state = s;
            message = msg;
            resId = id;
            level = l;
        }
        log(text(context, s, msg, id));
        for (StateListener listener : stateListeners) {
            // State listeners always get a null intent here, whatever the caller had.
            listener.updateState(s, msg, id, l, null);
        }
    }

    public static void updateByteCount(long in, long out) {
        long diffIn, diffOut;
        synchronized (VpnStatus.class) {
            diffIn = Math.max(0, in - lastIn);
            diffOut = Math.max(0, out - lastOut);
            lastIn = in;
            lastOut = out;
            trafficHistory.add(in, out);
        }
        for (ByteCountListener listener : byteListeners) {
            listener.updateByteCount(in, out, diffIn, diffOut);
        }
    }

    public static void setConnectedVPN(String uuid) {
        synchronized (VpnStatus.class) {
            connectedUuid = uuid;
        }
        for (StateListener listener : stateListeners) {
            listener.setConnectedVPN(uuid);
        }
    }

    private static void log(String text) {
        String line = new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date()) + " " + text;
        synchronized (VpnStatus.class) {
            log.add(line);
            if (log.size() > 1000) {
                log.removeFirst();
            }
        }
        for (LogListener listener : logListeners) {
            listener.log(line);
        }
    }
}
