/*
 * Spinner adapter over JSON server entries that shows each entry's "name" field, both in the
 * closed spinner and in its dropdown.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.List;

public class ServerAdapter extends ArrayAdapter<JSONObject> {

    public ServerAdapter(Context context, List<JSONObject> items) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter would show the item's toString, which is the whole JSON text, so the
        // row text is replaced.
        return showName(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return showName(super.getDropDownView(position, convertView, parent), position);
    }

    /**
     * Both built-in spinner layouts are a single TextView, which is why the cast is valid; an
     * entry without "name" shows as an empty row.
     */
    private View showName(View view, int position) {
        ((TextView) view).setText(getItem(position).optString("name"));
        return view;
    }
}
