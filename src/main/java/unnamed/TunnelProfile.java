/*
 * Holds one tunnel profile's settings as public string fields plus a UUID, and converts the
 * profile to and from the JSON objects that ProfileStore saves. A new profile gets a random UUID.
 * fromJson replaces it with the stored one, so ids survive a save and reload.
 */
package unnamed;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class TunnelProfile {
    public String name;
    public String username;
    public String password;
    public String server;
    public String port;
    public String proto;
    public String httpProxy;
    public String config;
    private UUID uuid = UUID.randomUUID();

    public UUID getUuid() {
        return uuid;
    }

    public String getUuidString() {
        return uuid.toString();
    }

    public JSONObject toJson() throws JSONException {
        // JSONObject.put with a null value drops the key, so unset fields are left out of the
        // JSON.
        return new JSONObject().put("uuid", getUuidString()).put("name", name).put("username", username)
                .put("password", password).put("server", server).put("port", port).put("proto", proto)
                .put("httpProxy", httpProxy).put("config", config);
    }

    public static TunnelProfile fromJson(JSONObject json) throws JSONException {
        TunnelProfile profile = new TunnelProfile();
        // A missing "uuid" throws JSONException, and a malformed one throws
        // IllegalArgumentException.
        profile.uuid = UUID.fromString(json.getString("uuid"));
        // The null fallback means an omitted field comes back as null, matching how toJson leaves
        // it out.
        profile.name = json.optString("name", null);
        profile.username = json.optString("username", null);
        profile.password = json.optString("password", null);
        profile.server = json.optString("server", null);
        profile.port = json.optString("port", null);
        profile.proto = json.optString("proto", null);
        profile.httpProxy = json.optString("httpProxy", null);
        profile.config = json.optString("config", null);
        return profile;
    }

    @Override
    public String toString() {
        // May return null for an unnamed profile.
        return name;
    }
}
