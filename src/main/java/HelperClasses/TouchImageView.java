/*
 * Lets the user pinch to zoom the image between 1x and MAX_ZOOM and drag it while zoomed in. On
 * the first touch with a drawable, it captures where the current scale type placed the image as a
 * base matrix and switches to matrix mode. Later zooms and pans apply to a second matrix built on
 * that base, and a return to 1x restores the base placement.
 */
package HelperClasses;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that zooms with a pinch (up to MAX_ZOOM times) and pans while zoomed.
 */
public class TouchImageView extends ImageView
{
    private static final float MAX_ZOOM = 4f;

    /**
     * Placement before any zoom; zoomMatrix is reset to it whenever the zoom falls back to 1,
     * discarding any pan.
     */
    private Matrix baseMatrix = new Matrix();
    private Matrix zoomMatrix = new Matrix();
    private float zoom = 1f;
    private float lastX, lastY;
    private ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context)
    {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps each step so the running zoom stays within [1, MAX_ZOOM]; e.g. at zoom 3
                // a pinch factor of 2 becomes 4/3, landing exactly on 4.
                float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / zoom));
                zoom *= factor;
                if (zoom <= 1f) {
                    zoom = 1f;
                    zoomMatrix.set(baseMatrix);
                } else {
                    // Scaling about the gesture focus keeps the point between the fingers still on
                    // screen.
                    zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                }
                setImageMatrix(zoomMatrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (getDrawable() == null)
            return super.onTouchEvent(event);
        startMatrixMode();
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only with one finger and no pinch in progress, by the movement since the
                // previous event.
                if (zoom > 1f && !scaleDetector.isInProgress() && event.getPointerCount() == 1)
                {
                    zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(zoomMatrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The remaining finger takes over the pan without a jump
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
        }
        // While zoomed the image keeps the touches, so a pager around it does not page
        if (getParent() != null)
            getParent().requestDisallowInterceptTouchEvent(zoom > 1f || event.getPointerCount() > 1);
        // Consumes every event, so the view keeps receiving the rest of a gesture after
        // ACTION_DOWN.
        return true;
    }

    // Takes over the placement of the set scale type once, so zooming starts from what is shown
    private void startMatrixMode()
    {
        if (getScaleType() == ScaleType.MATRIX)
            return;
        Drawable drawable = getDrawable();
        if (getScaleType() == ScaleType.FIT_XY)
        {
            // FIT_XY placement is rebuilt as a fill from the drawable's intrinsic size to the
            // view's size; every other scale type hands over its current image matrix.
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.FILL);
        }
        else
        {
            baseMatrix.set(getImageMatrix());
        }
        zoomMatrix.set(baseMatrix);
        zoom = 1f;
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(zoomMatrix);
    }
}
