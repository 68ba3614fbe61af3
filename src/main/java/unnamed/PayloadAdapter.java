/*
 * ServerAdapter unchanged, so each spinner row shows the JSON item's "name" field.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;

public class PayloadAdapter extends ServerAdapter {

    public PayloadAdapter(Context context, List<JSONObject> items) {
        super(context, items);
    }
}
