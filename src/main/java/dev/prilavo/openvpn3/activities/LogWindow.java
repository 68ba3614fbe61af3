/*
 * Shows the VPN log as a scrolling list. Existing lines are copied in at creation, and lines
 * reported later through the log listener are appended. Listening starts in onCreate and stops in
 * onDestroy.
 */
package dev.prilavo.openvpn3.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import de.blinkt.openvpn.core.VpnStatus;

import java.util.ArrayList;

public class LogWindow extends Activity implements VpnStatus.LogListener {

    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is a copy, so the adapter can grow without touching VpnStatus's own collection.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>(VpnStatus.logLines()));
        ListView list = new ListView(this);
        list.setId(android.R.id.list);
        // Normal transcript mode scrolls to new rows only while the list is already at its bottom.
        list.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        list.setAdapter(adapter);
        setContentView(list);
        VpnStatus.addLogListener(this);
    }

    @Override
    public void log(String line) {
        // Adapter changes must happen on the UI thread, while log callbacks may arrive on other
        // threads.
        runOnUiThread(() -> adapter.add(line));
    }

    @Override
    protected void onDestroy() {
        VpnStatus.removeLogListener(this);
        super.onDestroy();
    }
}
