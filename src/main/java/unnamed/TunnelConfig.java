/*
 * Typed accessors over the private "tunnel_config" shared preferences, which hold connection
 * settings such as hosts, ports, mode, payload, proxy, SNI, DNS and config text. getInstance
 * returns a new wrapper on each call. All wrappers read and write the same preferences, so a value
 * set through one is seen by the others.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class TunnelConfig {
    private final SharedPreferences prefs;

    private TunnelConfig(Context context) {
        // Using the application context keeps the wrapper from holding on to an activity.
        prefs = context.getApplicationContext().getSharedPreferences("tunnel_config", Context.MODE_PRIVATE);
    }

    public static TunnelConfig getInstance(Context context) {
        return new TunnelConfig(context);
    }

    private void put(String key, String value) {
        // apply updates memory at once and saves to disk in the background, so a read right after
        // a set sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    private String get(String key) {
        // Unset keys read as the empty string, never null.
        return prefs.getString(key, "");
    }

    public void setHostname(String value) {
        put("hostname", value);
    }

    public String getHostname() {
        return get("hostname");
    }

    public void setCdnHost(String value) {
        put("cdn_host", value);
    }

    public String getCdnHost() {
        return get("cdn_host");
    }

    /**
     * Ports are stored as text, with no range or number check.
     */
    public void setServerPort(String value) {
        put("server_port", value);
    }

    public String getServerPort() {
        return get("server_port");
    }

    public void setServerKey(String value) {
        put("server_key", value);
    }

    public void setUseServerKey(boolean value) {
        prefs.edit().putBoolean("use_server_key", value).apply();
    }

    public void setMode(int value) {
        prefs.edit().putInt("mode", value).apply();
    }

    public int getMode() {
        // Unset mode reads as 0.
        return prefs.getInt("mode", 0);
    }

    public void setPayload(String value) {
        put("payload", value);
    }

    public String getPayload() {
        return get("payload");
    }

    public void setUseProxy(boolean value) {
        prefs.edit().putBoolean("use_proxy", value).apply();
    }

    public boolean getUseProxy() {
        // Unset reads as false.
        return prefs.getBoolean("use_proxy", false);
    }

    public void setProxyHost(String value) {
        put("proxy_host", value);
    }

    public String getProxyHost() {
        return get("proxy_host");
    }

    public void setProxyPort(String value) {
        put("proxy_port", value);
    }

    public String getProxyPort() {
        return get("proxy_port");
    }

    public void setSni(String value) {
        put("sni", value);
    }

    public String getSni() {
        return get("sni");
    }

    public void setSniPort(String value) {
        put("sni_port", value);
    }

    public String getSniPort() {
        return get("sni_port");
    }

    public void setDns(String value) {
        put("dns", value);
    }

    public void setNameServer(String value) {
        put("name_server", value);
    }

    public void setConfig(String value) {
        put("config", value);
    }

    public String getConfig() {
        return get("config");
    }
}
