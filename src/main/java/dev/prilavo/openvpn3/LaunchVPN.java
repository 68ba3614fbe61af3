/*
 * Starts the VPN service for one stored profile, named by the launching intent's profile id extra,
 * and then closes itself. On create it looks the profile up, saves any new credentials from the
 * extras, and asks the system for VPN consent. The service is started straight away, or only after
 * the consent screen returns RESULT_OK.
 */
package dev.prilavo.openvpn3;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import de.blinkt.openvpn.core.OpenVPNService;

import unnamed.ProfileStore;
import unnamed.TunnelProfile;

public class LaunchVPN extends Activity {
    /**
     * Request code that onActivityResult matches to recognise the consent screen's answer.
     */
    private static final int VPN_PERMISSION = 70;
    private String uuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        uuid = intent.getStringExtra(OpenVPNService.EXTRA_PROFILE_ID);
        TunnelProfile profile = ProfileStore.getProfileByUuid(this, uuid);
        if (profile == null) {
            finish();
            return;
        }
        // Only the presence of "username" is checked, so a missing "password" extra stores null as
        // the password.
        if (intent.hasExtra("username")) {
            profile.username = intent.getStringExtra("username");
            profile.password = intent.getStringExtra("password");
            ProfileStore.saveProfile(this, profile);
        }
        // prepare returns null when consent is already granted, and otherwise an intent for the
        // system consent screen.
        Intent permission = VpnService.prepare(this);
        if (permission != null) {
            startActivityForResult(permission, VPN_PERMISSION);
        } else {
            startVpn();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Denied consent, or any other request code, ends the activity without starting anything.
        if (requestCode == VPN_PERMISSION && resultCode == RESULT_OK) {
            startVpn();
        } else {
            finish();
        }
    }

    private void startVpn() {
        // The field set in onCreate carries the id across the consent round trip.
        startService(new Intent(this, OpenVPNService.class).putExtra(OpenVPNService.EXTRA_PROFILE_ID, uuid));
        finish();
    }
}
