/*
 * List adapter whose rows show each item's toString, which ProfileListItem maps to the profile
 * name.
 */
package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class ProfileListAdapter extends ArrayAdapter<ProfileListItem> {
    public ProfileListAdapter(Context context, ArrayList<ProfileListItem> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }
}
