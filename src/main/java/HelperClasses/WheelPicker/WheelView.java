/*
 * Shows a vertical list of adapter items with the current one centred between two lines, and turns
 * drags, flings and taps into changes of that item. Scroll state is currentItem plus
 * scrollingOffset. doScroll trades each full row height of offset for one step of currentItem. The
 * Scroller replays a fling through computeScroll into doScroll, and justify snaps to the nearest
 * item and clears the offset. Change listeners hear every step of currentItem, and scroll
 * listeners hear one start and one finish per gesture.
 */
package HelperClasses.WheelPicker;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * Vertical wheel picker: shows the adapter's items around the current one, scrolls and flings
 * with touch, snaps to an item when the scrolling ends, and selects a tapped item.
 */
public class WheelView extends View
{
    private static final int DEF_VISIBLE_ITEMS = 5;

    /**
     * The wheel registers its data observer on this adapter, so any change the adapter reports
     * drops the cached views and the measured row height.
     */
    private WheelViewAdapter viewAdapter;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    private int currentItem = 0;
    private int itemHeight = 0;
    // How far (px) the items are moved down from their rest position while scrolling
    private int scrollingOffset = 0;
    /**
     * Set by the first scroll, fling or tap of a gesture and cleared by justify, so each gesture
     * reports a single start and a single finish.
     */
    private boolean isScrollingPerformed;
    private int lastScrollY;

    private SparseArray<View> itemViews = new SparseArray<View>();
    private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
    private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

    private Scroller scroller;
    private GestureDetector gestureDetector;
    private Paint linePaint;

    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            resetItems();
        }

        @Override
        public void onInvalidated() {
            resetItems();
        }
    };

    public WheelView(Context context)
    {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, gestureListener);
        // With long-press on, a finger held still would become a long press, after which the
        // detector reports no more scrolls.
        gestureDetector.setIsLongpressEnabled(false);
        linePaint = new Paint();
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setVisibleItems(int count)
    {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public WheelViewAdapter getViewAdapter()
    {
        return viewAdapter;
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter)
    {
        if (this.viewAdapter != null)
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        this.viewAdapter = viewAdapter;
        if (this.viewAdapter != null)
            this.viewAdapter.registerDataSetObserver(dataObserver);
        scrollingOffset = 0;
        // A shorter new adapter clamps the current item to its last index, or to 0 when the
        // adapter is empty, and listeners hear that change.
        if (currentItem >= getItemsCount())
            changeCurrentItem(Math.max(0, getItemsCount() - 1));
        resetItems();
    }

    public int getCurrentItem()
    {
        return currentItem;
    }

    public void setCurrentItem(int index)
    {
        // Out-of-range indexes and calls with no adapter are ignored; a valid index also cancels
        // any partial scroll offset.
        if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount())
            return;
        scrollingOffset = 0;
        changeCurrentItem(index);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener)
    {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener)
    {
        scrollingListeners.add(listener);
    }

    private void changeCurrentItem(int index)
    {
        if (index != currentItem)
        {
            int oldValue = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners)
                listener.onChanged(this, oldValue, currentItem);
        }
    }

    private void resetItems()
    {
        itemViews.clear();
        // Zeroing the height makes the next getItemHeight measure item 0 again, picking up new
        // data or a new text size.
        itemHeight = 0;
        requestLayout();
        invalidate();
    }

    private int getItemsCount()
    {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private View getItemView(int index)
    {
        View view = viewAdapter.getItem(index, itemViews.get(index), null);
        itemViews.put(index, view);
        return view;
    }

    private int getItemHeight()
    {
        // Every row is taken to be as tall as item 0 at its natural size. The result is 0 when
        // there are no items or item 0 has no view, and then onDraw and onTouchEvent do nothing.
        if (itemHeight == 0 && getItemsCount() > 0)
        {
            View view = getItemView(0);
            if (view != null)
            {
                view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                itemHeight = view.getMeasuredHeight();
            }
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int maxWidth = 0;
        // Measures every item to size the wheel to the widest one, which also caches a view for
        // each index.
        for (int i = 0; i < getItemsCount(); i++)
        {
            View view = getItemView(i);
            if (view != null)
            {
                view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                maxWidth = Math.max(maxWidth, view.getMeasuredWidth());
            }
        }
        int width = Math.max(maxWidth + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
        int height = Math.max(getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int height = getItemHeight();
        if (height == 0)
            return;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Top of the centred row; e.g. a 200px view with 40px rows gives 80, so item i is drawn at
        // 80 + (i - currentItem) * 40 + scrollingOffset.
        int centerTop = (getHeight() - height) / 2;
        // Covers one row beyond the visible half on each side, e.g. 7 rows for 5 visible, so rows
        // sliding in during a scroll are already drawn.
        int half = visibleItems / 2 + 1;
        for (int i = currentItem - half; i <= currentItem + half; i++)
        {
            if (i < 0 || i >= getItemsCount())
                continue;
            View view = getItemView(i);
            if (view == null)
                continue;
            // Rows are not children of this view, so each is measured, laid out and drawn by hand
            // at row size, then translated into place.
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
            canvas.save();
            canvas.translate(getPaddingLeft(), centerTop + (i - currentItem) * height + scrollingOffset);
            view.draw(canvas);
            canvas.restore();
        }
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + height, getWidth(), centerTop + height, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!isEnabled() || getItemsCount() == 0 || getItemHeight() == 0)
            return false;
        // Claiming the gesture on ACTION_DOWN stops a scrolling parent from taking over the
        // vertical drag.
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null)
            getParent().requestDisallowInterceptTouchEvent(true);
        // A release the detector did not consume, such as the end of a slow drag, still snaps to
        // an item; taps and flings snap on their own.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP)
            justify();
        return true;
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            scroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            startScrolling();
            doScroll((int) -distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            startScrolling();
            int maxY = getItemsCount() * getItemHeight();
            lastScrollY = 0;
            // The fling starts at 0 and may travel at most the full list height either way.
            // computeScroll feeds its progress to doScroll, which stops it at the first or last
            // item.
            scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -maxY, maxY);
            invalidate();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Counts rows from the view's centre to the tap; e.g. with a 200px view and 40px rows,
            // a tap at y = 190 gives round(2.25) = 2 rows below.
            int items = Math.round((e.getY() - getHeight() / 2f) / getItemHeight());
            int index = currentItem + items;
            if (items != 0 && index >= 0 && index < getItemsCount()) {
                startScrolling();
                setCurrentItem(index);
            }
            justify();
            return true;
        }
    };

    @Override
    public void computeScroll()
    {
        if (scroller.computeScrollOffset())
        {
            int y = scroller.getCurrY();
            boolean atEnd = doScroll(y - lastScrollY);
            lastScrollY = y;
            // Stops at a list end or when the fling runs out and then snaps; otherwise it asks for
            // another frame so computeScroll runs again.
            if (atEnd || scroller.isFinished())
            {
                scroller.forceFinished(true);
                justify();
            }
            else
                postInvalidate();
        }
    }

    private void startScrolling()
    {
        if (!isScrollingPerformed)
        {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners)
                listener.onScrollingStarted(this);
        }
    }

    // Moves the items by delta px, changing the current item as they pass; true when an end is reached
    private boolean doScroll(int delta)
    {
        int height = getItemHeight();
        scrollingOffset += delta;
        // Integer division truncates toward zero, so only full rows change the item; e.g. at item
        // 5 with 40px rows, offset 50 gives index 4 and offset 10, while offset -30 keeps item 5.
        int index = currentItem - scrollingOffset / height;
        boolean atEnd = false;
        if (index <= 0)
        {
            index = 0;
            atEnd = delta > 0;
        }
        else if (index >= getItemsCount() - 1)
        {
            index = getItemsCount() - 1;
            atEnd = delta < 0;
        }
        scrollingOffset -= (currentItem - index) * height;
        if ((index == 0 && scrollingOffset > 0) || (index == getItemsCount() - 1 && scrollingOffset < 0))
            scrollingOffset = 0;
        changeCurrentItem(index);
        invalidate();
        return atEnd && scrollingOffset == 0;
    }

    // Snaps to the nearest item and ends the scrolling
    private void justify()
    {
        int height = getItemHeight();
        // An offset past half a row means a neighbour is nearer the centre; e.g. with 40px rows,
        // offset 25 selects the item above.
        if (scrollingOffset > height / 2 && currentItem > 0)
            changeCurrentItem(currentItem - 1);
        else if (scrollingOffset < -height / 2 && currentItem < getItemsCount() - 1)
            changeCurrentItem(currentItem + 1);
        scrollingOffset = 0;
        invalidate();
        if (isScrollingPerformed)
        {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners)
                listener.onScrollingFinished(this);
        }
    }
}
