/*
 * Plain Activity subclass that adds no behaviour of its own.
 */
package unnamed;

import android.app.Activity;

public class BaseActivity extends Activity {
}
