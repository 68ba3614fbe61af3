// Stand-in for the OpenVPN engine library (ics-openvpn): the config parser; reading remote, port, proto, http-proxy and inline blocks is real.
package de.blinkt.openvpn.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import unnamed.TunnelProfile;

public class ConfigParser {
    private TunnelProfile profile;

    public void parseConfig(Reader reader) throws IOException {
        BufferedReader in = new BufferedReader(reader);
        StringBuilder text = new StringBuilder();
        String host = null, port = "1194", proto = "udp", remotePort = null, remoteProto = null, proxy = null, block = null;
        String line;
        while ((line = in.readLine()) != null) {
            text.append(line).append('\n');
            String t = line.trim();
            if (block != null) {
                if (t.equals("</" + block + ">")) {
                    block = null;
                }
                continue;
            }
            if (t.isEmpty() || t.startsWith("#") || t.startsWith(";")) {
                continue;
            }
            if (t.startsWith("<") && !t.startsWith("</")) {
                int end = t.indexOf('>');
                block = end > 1 ? t.substring(1, end) : t;
                if (t.endsWith("</" + block + ">")) {
                    block = null;
                }
                continue;
            }
            String[] w = t.split("\\s+");
            // Only the first remote line counts; later ones are skipped, whereas the library keeps
            // each remote as a connection entry.
            if (w[0].equals("remote") && host == null) {
                if (w.length < 2) {
                    throw new IOException("remote without a host");
                }
                host = w[1];
                remotePort = w.length > 2 ? w[2] : null;
                remoteProto = w.length > 3 ? w[3] : null;
            } else if (w[0].equals("port") && w.length > 1) {
                port = w[1];
            } else if (w[0].equals("proto") && w.length > 1) {
                proto = w[1];
            } else if (w[0].equals("http-proxy") && w.length > 2) {
                proxy = w[1] + " " + w[2];
            }
        }
        if (block != null) {
            throw new IOException("Inline block <" + block + "> is not closed");
        }
        if (host == null) {
            throw new IOException("No remote server in the config");
        }
        String finalPort = remotePort != null ? remotePort : port;
        try {
            Integer.parseInt(finalPort);
        } catch (NumberFormatException e) {
            throw new IOException("Port is not a number: " + finalPort);
        }
        profile = new TunnelProfile();
        profile.server = host;
        profile.port = finalPort;
        profile.proto = remoteProto != null ? remoteProto : proto;
        profile.httpProxy = proxy;
        profile.config = text.toString();
    }

    /**
     * Returns null unless parseConfig succeeded first; the library's convertProfile builds its own
     * profile type from the parsed options.
     */
    public TunnelProfile convertProfile() {
        return profile;
    }
}
