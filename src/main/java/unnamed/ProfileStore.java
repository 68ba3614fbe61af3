/*
 * Keeps the app's tunnel profiles in memory, keyed by UUID string, and persists them as one JSON
 * array in profiles.json. getInstance loads the file once and reuses that instance while the files
 * directory stays the same. Every write rewrites the whole file. Instance methods lock the store
 * object, and getProfileByUuid takes the same lock, so reads and writes do not interleave.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class ProfileStore {
    private static ProfileStore instance;
    private final File file;
    /**
     * Insertion order is kept, so the saved array lists profiles in the order they were first
     * added; re-adding an id keeps its place.
     */
    private final LinkedHashMap<String, TunnelProfile> profiles = new LinkedHashMap<>();

    private ProfileStore(File file) {
        this.file = file;
        // A missing file or bad JSON leaves the store empty, or holding only the entries read
        // before the error, for example before an entry without "uuid".
        try {
            JSONArray list = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < list.length(); i++) {
                TunnelProfile profile = TunnelProfile.fromJson(list.getJSONObject(i));
                profiles.put(profile.getUuidString(), profile);
            }
        } catch (IOException | JSONException ignored) {
        }
    }

    public static synchronized ProfileStore getInstance(Context context) {
        File file = new File(context.getFilesDir(), "profiles.json");
        // A different files directory, as with another application context, replaces the cached
        // store and reloads from the new file.
        if (instance == null || !instance.file.equals(file)) {
            instance = new ProfileStore(file);
        }
        return instance;
    }

    public static TunnelProfile getProfileByUuid(Context context, String uuid) {
        // A null id returns null without loading the store.
        if (uuid == null) {
            return null;
        }
        ProfileStore store = getInstance(context);
        synchronized (store) {
            return store.profiles.get(uuid);
        }
    }

    public synchronized TunnelProfile getProfileByName(String name) {
        for (TunnelProfile profile : profiles.values()) {
            // The first match in insertion order wins; the argument must not be null.
            if (name.equals(profile.name)) {
                return profile;
            }
        }
        return null;
    }

    public synchronized void addProfile(TunnelProfile profile) {
        // A profile with an id already present replaces the stored one.
        profiles.put(profile.getUuidString(), profile);
    }

    public synchronized void removeProfile(Context context, TunnelProfile profile) {
        profiles.remove(profile.getUuidString());
        saveProfileList(context);
    }

    public static void saveProfile(Context context, TunnelProfile profile) {
        // Null is ignored; otherwise the profile is added or replaced and the full list is
        // written.
        if (profile != null) {
            ProfileStore store = getInstance(context);
            store.addProfile(profile);
            store.saveProfileList(context);
        }
    }

    public synchronized void saveProfileList(Context context) {
        try {
            JSONArray list = new JSONArray();
            for (TunnelProfile profile : profiles.values()) {
                list.put(profile.toJson());
            }
            Files.write(file.toPath(), list.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            // Write failures surface as unchecked exceptions, after the in-memory change has
            // already been made.
            throw new RuntimeException(e);
        }
    }

    public static void storeLastProfile(Context context, TunnelProfile profile) {
        context.getSharedPreferences("profile_store", Context.MODE_PRIVATE).edit()
                .putString("last_profile", profile.getUuidString()).apply();
    }

    public synchronized Collection<TunnelProfile> getProfiles() {
        // Returns a copy, so callers can iterate without holding the lock.
        return new ArrayList<>(profiles.values());
    }
}
