/*
 * Builds chainable dialogs laid out in code. Base creates an image, a title, a message and a row
 * of two buttons, and its setters return the concrete subclass so calls chain. AnimationDialog
 * fills the image with a Lottie animation, and IconDialog fills it with a drawable resource. A
 * button press runs its listener and then dismisses; only cancelling reaches the close listener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;

public class Dialogs {

    /**
     * The self-typed parameter makes setters inherited from Base return AnimationDialog or
     * IconDialog rather than Base.
     */
    public abstract static class Base<T extends Base<T>> extends Dialog {
        /**
         * Package-visible so the subclasses can fill it; it is the layout's first child.
         */
        final ImageView image;
        private final TextView title;
        private final TextView message;
        private final Button negative;
        private final Button positive;
        private View.OnClickListener closeListener;

        Base(Context context) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            image = new ImageView(context);
            title = new TextView(context);
            title.setTextSize(20);
            message = new TextView(context);
            negative = new Button(context);
            positive = new Button(context);
            LinearLayout buttons = new LinearLayout(context);
            buttons.addView(negative);
            buttons.addView(positive);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(48, 48, 48, 48);
            root.addView(image);
            root.addView(title);
            root.addView(message);
            root.addView(buttons);
            setContentView(root);
            // Dismissing through a button is not a cancel, so this runs only for back presses and
            // outside touches; the root view is passed as the click's view.
            setOnCancelListener(dialog -> {
                if (closeListener != null) {
                    closeListener.onClick(root);
                }
            });
        }

        @SuppressWarnings("unchecked")
        final T self() {
            // The unchecked cast holds because each subclass passes itself as T.
            return (T) this;
        }

        public T setTitleText(String text) {
            title.setText(text);
            return self();
        }

        public T setMessageText(String text) {
            message.setText(text);
            return self();
        }

        /**
         * Passing false blocks back presses and outside touches, so the close listener is then
         * never reached.
         */
        public T setDismissible(boolean dismissible) {
            setCancelable(dismissible);
            return self();
        }

        /**
         * Takes a color resource id, not a color value, and resolves it through the context.
         */
        public T setTitleColor(int colorRes) {
            title.setTextColor(getContext().getColor(colorRes));
            return self();
        }

        public T setButtonColor(int colorRes) {
            int color = getContext().getColor(colorRes);
            negative.setTextColor(color);
            positive.setTextColor(color);
            return self();
        }

        public T setPositive(String text, View.OnClickListener listener) {
            return setButton(positive, text, listener);
        }

        public T setNegative(String text, View.OnClickListener listener) {
            return setButton(negative, text, listener);
        }

        public T setCloseListener(View.OnClickListener listener) {
            closeListener = listener;
            return self();
        }

        /**
         * The listener runs before dismiss and must not be null, since it is called
         * unconditionally.
         */
        private T setButton(Button button, String text, View.OnClickListener listener) {
            button.setText(text);
            button.setOnClickListener(view -> {
                listener.onClick(view);
                dismiss();
            });
            return self();
        }
    }

    public static class AnimationDialog extends Base<AnimationDialog> {
        public AnimationDialog(Context context) {
            super(context);
        }

        public AnimationDialog setAnimation(int rawRes) {
            LottieDrawable animation = new LottieDrawable();
            // Loads the composition synchronously on the calling thread.
            animation.setComposition(LottieCompositionFactory.fromRawResSync(getContext(), rawRes).getValue());
            image.setImageDrawable(animation);
            return this;
        }
    }

    public static class IconDialog extends Base<IconDialog> {
        public IconDialog(Context context) {
            super(context);
        }

        public IconDialog setIconRes(int iconRes) {
            image.setImageResource(iconRes);
            return this;
        }
    }
}
