/*
 * ServerAdapter unchanged, so each spinner row shows the JSON item's "name" field.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;

public class NetworkAdapter extends ServerAdapter {

    public NetworkAdapter(Context context, List<JSONObject> items) {
        super(context, items);
    }
}
