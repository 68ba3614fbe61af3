// Stand-in for the OpenVPN engine library (ics-openvpn): the traffic history (real samples of the tunnel's byte counts).
package de.blinkt.openvpn.core;

import java.util.LinkedList;

public class TrafficHistory {
    private final LinkedList<TrafficDatapoint> history = new LinkedList<>();

    public static class TrafficDatapoint {
        public final long in;
        public final long out;
        public final long time;

        TrafficDatapoint(long in, long out) {
            this.in = in;
            this.out = out;
            time = System.currentTimeMillis();
        }
    }

    public LinkedList<TrafficDatapoint> getHistory() {
        return history;
    }

    void add(long in, long out) {
        history.add(new TrafficDatapoint(in, out));
        if (history.size() > 300) {
            history.removeFirst();
        }
    }
}
