/*
 * Imports a VPN config file given as the intent's data URI. The parser turns the file's UTF-8 text
 * into a TunnelProfile, which is named after the file and stored. On success the caller gets
 * RESULT_OK with the new profile id. On any failure a toast is shown and the result is
 * RESULT_CANCELED; the activity finishes in both cases.
 */
package dev.prilavo.openvpn3.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.OpenVPNService;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import unnamed.ProfileStore;
import unnamed.TunnelProfile;

public class ConfigConverter extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            ConfigParser parser = new ConfigParser();
            parser.parseConfig(new InputStreamReader(in, StandardCharsets.UTF_8));
            TunnelProfile profile = parser.convertProfile();
            String name = uri.getLastPathSegment();
            // Only the last extension is stripped, so "home.udp.ovpn" becomes "home.udp"; a name
            // without a dot is kept whole.
            profile.name = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
            ProfileStore.getInstance(this).addProfile(profile);
            ProfileStore.saveProfile(this, profile);
            setResult(RESULT_OK, new Intent().putExtra(OpenVPNService.EXTRA_PROFILE_ID, profile.getUuidString()));
        } catch (Exception e) {
            // String.valueOf turns a missing exception message into the text "null" instead of
            // failing inside the handler.
            Toast.makeText(this, String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED, new Intent());
        }
        finish();
    }
}
