package unnamed;

import android.content.Context;

public class ContextHelper {

    public static int checkPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
