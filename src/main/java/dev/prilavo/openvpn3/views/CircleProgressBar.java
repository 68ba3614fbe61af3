/*
 * Draws a circular progress ring. setProgress and setColor store state and request a redraw, and
 * onDraw sweeps an arc sized to fit the view.
 */
package dev.prilavo.openvpn3.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * Percentage, kept within 0 to 100 by setProgress.
     */
    private float progress;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // 6 dp converted to pixels, for example 12 px at density 2.
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke straddles the path, so subtracting one full stroke width keeps the ring
        // inside the view: a 200x100 view with a 12 px stroke gets radius 44.
        float radius = (Math.min(getWidth(), getHeight()) - paint.getStrokeWidth()) / 2;
        bounds.set(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius);
        // Starts at 12 o'clock (-90 degrees) and sweeps clockwise; progress 25 gives a 90 degree
        // arc.
        canvas.drawArc(bounds, -90, 360 * progress / 100, false, paint);
    }
}
