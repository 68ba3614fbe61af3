// Stand-in for androidx.appcompat's AlertDialog: a plain android.app.AlertDialog.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class AlertDialog extends android.app.AlertDialog {

    AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private final Context context;
        private final int themeResId;
        private final List<Consumer<AlertDialog>> steps = new ArrayList<>();

        public Builder(Context context) {
            this(context, 0);
        }

        public Builder(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        private Builder step(Consumer<AlertDialog> step) {
            steps.add(step);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            return step(d -> d.setTitle(title));
        }

        public Builder setMessage(CharSequence message) {
            return step(d -> d.setMessage(message));
        }

        public Builder setCancelable(boolean cancelable) {
            return step(d -> d.setCancelable(cancelable));
        }

        public Builder setView(View view) {
            return step(d -> d.setView(view));
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return step(d -> d.setButton(BUTTON_POSITIVE, text, listener));
        }

        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return step(d -> d.setButton(BUTTON_NEUTRAL, text, listener));
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return step(d -> d.setButton(BUTTON_NEGATIVE, text, listener));
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(context, themeResId);
            for (Consumer<AlertDialog> step : steps) {
                step.accept(dialog);
            }
            return dialog;
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
