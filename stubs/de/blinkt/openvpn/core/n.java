// Stand-in for the OpenVPN engine library (ics-openvpn): the traffic history (real samples of the tunnel's byte counts).
package de.blinkt.openvpn.core;

import java.util.LinkedList;

public class n {
    private final LinkedList<c> history = new LinkedList<>();

    public static class c {
        public final long f;
        public final long g;
        public final long time;

        c(long in, long out) {
            f = in;
            g = out;
            time = System.currentTimeMillis();
        }
    }

    public LinkedList<c> d() {
        return history;
    }

    void add(long in, long out) {
        history.add(new c(in, out));
        if (history.size() > 300) {
            history.removeFirst();
        }
    }
}
