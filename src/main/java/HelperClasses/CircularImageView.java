/*
 * Draws the view's drawable as the largest circle that fits inside the padding, with the image
 * scaled to cover that circle and centred on it, then strokes an optional ring along the edge. A
 * drawable that is not a bitmap is first rendered into one, and a shader paints the bitmap through
 * the circle. The border setters only change paint state and request a redraw.
 */
package HelperClasses;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its image centre-cropped into a circle, with an optional border ring.
 * The drawable itself is kept as set, so getDrawable() returns it unchanged.
 */
public class CircularImageView extends ImageView
{
    /**
     * Ring width in pixels; at 0 no ring is drawn and the image fills the whole circle.
     */
    private int borderWidth = 0;
    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Matrix shaderMatrix = new Matrix();

    public CircularImageView(Context context)
    {
        this(context, null);
    }

    public CircularImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
    }

    /**
     * Sets the border ring width in dp; 0 removes it.
     */
    public void setBorderWidth(int borderWidth)
    {
        // Converts dp to pixels with the screen density, truncating; e.g. 2dp at density 2.625
        // gives 5px.
        this.borderWidth = (int) (borderWidth * getResources().getDisplayMetrics().density);
        borderPaint.setStrokeWidth(this.borderWidth);
        invalidate();
    }

    public void setBorderColor(int borderColor)
    {
        borderPaint.setColor(borderColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || width <= 0 || height <= 0)
            return;
        Bitmap bitmap = getBitmap(drawable);
        if (bitmap == null)
            return;

        float size = Math.min(width, height);
        float centerX = getPaddingLeft() + width / 2f;
        float centerY = getPaddingTop() + height / 2f;
        // Takes the larger ratio so the image covers the square on both axes; e.g. a 200x100
        // bitmap in a 100px square gets scale 1, and its middle 100x100 shows through the circle.
        float scale = Math.max(size / bitmap.getWidth(), size / bitmap.getHeight());
        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate(centerX - bitmap.getWidth() * scale / 2f, centerY - bitmap.getHeight() * scale / 2f);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(shader);

        float radius = size / 2f;
        // The image circle is shrunk by the full ring width and the ring's stroke is centred half
        // a width further out, so the ring spans from radius - borderWidth to radius without
        // covering the image or leaving the square.
        canvas.drawCircle(centerX, centerY, radius - borderWidth, bitmapPaint);
        if (borderWidth > 0)
            canvas.drawCircle(centerX, centerY, radius - borderWidth / 2f, borderPaint);
    }

    private Bitmap getBitmap(Drawable drawable)
    {
        if (drawable instanceof BitmapDrawable)
            return ((BitmapDrawable) drawable).getBitmap();
        // A drawable without a positive intrinsic size is rendered at the view's full size
        // instead.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
