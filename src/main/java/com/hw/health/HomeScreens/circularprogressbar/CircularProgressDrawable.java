/*
 * Draws an animated ring by giving a PBDelegate the canvas and a shared anti-aliased stroke Paint.
 * The running flag gates drawing. It also makes start and stop act only when the state changes,
 * each time telling the delegate and requesting a redraw. Alpha and colour filter are written into
 * that same Paint, so the delegate draws with them.
 */
package com.hw.health.HomeScreens.circularprogressbar;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * Circular progress drawable. The drawing itself and its start and stop are done by a PBDelegate.
 */
public class CircularProgressDrawable extends Drawable implements Animatable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PBDelegate pbDelegate;
    /**
     * Changed only by start and stop. progressiveStop leaves it as it is.
     */
    private boolean running;

    CircularProgressDrawable(PBDelegate pbDelegate) {
        this.pbDelegate = pbDelegate;
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void draw(Canvas canvas) {
        // When not running, nothing is drawn. So the redraw that stop requests clears the ring
        // from the screen.
        if (running) {
            pbDelegate.draw(canvas, paint);
        }
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            pbDelegate.start();
            // Asks the host view to call draw again, so the first frame appears without waiting
            // for another redraw.
            invalidateSelf();
        }
    }

    @Override
    public void stop() {
        if (running) {
            running = false;
            pbDelegate.stop();
            invalidateSelf();
        }
    }

    /**
     * Lets the delegate finish its drawing, then tells the listener.
     */
    public void progressiveStop(OnEndListener onEndListener) {
        pbDelegate.progressiveStop(onEndListener);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent regardless of the alpha set, because the ring never fills its
        // bounds.
        return PixelFormat.TRANSLUCENT;
    }

    public interface OnEndListener {
        void onEnd(CircularProgressDrawable drawable);
    }
}
