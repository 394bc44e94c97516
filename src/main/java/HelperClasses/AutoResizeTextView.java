/*
 * Keeps single-line text inside the view's width by stepping its size down from the size last
 * requested, never below 8sp. Text that still overflows at that floor is cut with an ellipsis. The
 * fit is redone whenever the text, the width or the requested size changes.
 */
package HelperClasses;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * One-line TextView that shrinks its text size until the text fits the width.
 */
public class AutoResizeTextView extends TextView
{
    private static final float MIN_TEXT_SIZE_SP = 8;
    private float maxTextSize;

    public AutoResizeTextView(Context context)
    {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        maxTextSize = getTextSize();
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void setTextSize(int unit, float size)
    {
        super.setTextSize(unit, size);
        // Records the requested size as the new ceiling, so later fits start from it and not from
        // a size shrunk earlier.
        maxTextSize = getTextSize();
        resizeText();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
    {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        resizeText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw)
            resizeText();
    }

    private void resizeText()
    {
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // Called from the super constructor before maxTextSize is set, and before layout
        if (maxTextSize == 0 || width <= 0)
            return;
        String text = getText().toString();
        float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP, getResources().getDisplayMetrics());
        // Measures with a copy of the paint so the trial sizes never touch the view's own paint.
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        paint.setTextSize(size);
        // Steps down one pixel at a time; e.g. from 48px, text measuring 360px in a 300px width
        // shrinks until it measures at most 300px or reaches the 8sp floor.
        while (size > minSize && paint.measureText(text) > width)
        {
            size -= 1;
            paint.setTextSize(size);
        }
        // Goes to the super setter in pixels, past the override, which would otherwise make the
        // shrunk size the new ceiling.
        if (size != getTextSize())
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
