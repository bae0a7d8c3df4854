/*
 * Draws a vertical wheel over a WheelAdapter's rows. Drags and flings feed scrollWheel, which
 * keeps currentItem and a sub-row offset, and onDraw places every row from those two values. A
 * fling runs on the Scroller and is played out frame by frame in computeScroll. When it ends, or
 * after a slow release, onScrollerFinished runs a second Scroller pass that brings offset to zero
 * and then reports the end. The scrolling flag pairs each start notification with one end
 * notification, and snapping marks the alignment pass so that neither the end checks nor a new
 * alignment pass are triggered by it.
 */
package com.lordanix.winedealer.View.WheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮：显示中间一项及上下各两项，拖动或快速滑动后停在离中线最近的一项上。
 * 开始滚动和停下时通知 OnWheelScrollListener。
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;
    private static final int ITEM_HEIGHT_DP = 40;
    private static final int TEXT_SIZE_SP = 18;
    private static final int SNAP_DURATION = 200;

    private WheelAdapter adapter;
    /**
     * Index of the row on the center band. Once an adapter with rows is set, setCurrentItem and
     * scrollWheel keep it within 0..count-1.
     */
    private int currentItem;
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    /**
     * Row height in pixels, converted once from dp; all layout and scroll math uses it.
     */
    private final int itemHeight;

    /** 内容相对当前项上移的像素，停下时为 0。 */
    private float offset;
    private float lastTouchY;
    /**
     * True from the first move of a drag until notifyScrollEnded, so each gesture gives one start
     * callback and one end callback.
     */
    private boolean scrolling;
    /**
     * True while the Scroller runs the alignment pass rather than a fling.
     */
    private boolean snapping;
    /**
     * Last Y read from the Scroller. Both fling and startScroll begin at 0, so this is reset to 0
     * before each, and computeScroll turns the absolute positions into deltas.
     */
    private int lastScrollerY;
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int minFlingVelocity;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_HEIGHT_DP,
                getResources().getDisplayMetrics());
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
        scroller = new Scroller(context);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /**
     * 换数据时保留当前项，超出新数据范围时取最后一项。
     */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        setCurrentItem(currentItem);
    }

    public void setCurrentItem(int index) {
        if (adapter != null && adapter.getItemsCount() > 0) {
            // Clamping happens only when rows exist. With no adapter, or an empty one, the index
            // is stored as given, and a later setAdapter with rows clamps it.
            index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        }
        currentItem = index;
        // Jumping drops any partial scroll, so the chosen row sits exactly on the band.
        offset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // The default shows five rows: with a 120 px row that is 600 px.
        int height = VISIBLE_ITEMS * itemHeight;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // An exact height from the parent wins even if it shows more or fewer rows; AT_MOST only
        // caps the five-row height.
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        // The two lines bound the center row's band and are drawn even without an adapter.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        if (adapter == null) {
            return;
        }
        // Ascent is negative and descent positive, so half their sum is the shift from the
        // baseline to the text's middle; subtracting it centers each row's text on y.
        float textOffset = (textPaint.descent() + textPaint.ascent()) / 2f;
        // One spare row on each side covers rows sliding in during a scroll. Height 600 and row
        // 120 give 600/120/2+1 = 3, so rows current-3 to current+3 are tried.
        int rows = getHeight() / itemHeight / 2 + 1;
        for (int i = currentItem - rows; i <= currentItem + rows; i++) {
            if (i < 0 || i >= adapter.getItemsCount()) {
                continue;
            }
            float y = centerY + (i - currentItem) * itemHeight - offset;
            textPaint.setColor(i == currentItem ? Color.BLACK : Color.GRAY);
            canvas.drawText(adapter.getItem(i), getWidth() / 2f, y - textOffset, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops any fling or alignment. Scrolling stays set, so a following move
                // sends no second start, and the release aligns the wheel and ends the scroll.
                scroller.forceFinished(true);
                snapping = false;
                lastTouchY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling) {
                    scrolling = true;
                    notifyScrollStarted();
                }
                // A finger moving up gives a positive delta, which scrolls toward later rows.
                scrollWheel(lastTouchY - event.getY());
                lastTouchY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Units of 1000 give pixels per second, the unit of the scaled minimum fling
                // velocity.
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // A tap without a move never started a scroll, so nothing is aligned or reported.
                if (!scrolling) {
                    break;
                }
                if (Math.abs(velocity) > minFlingVelocity) {
                    lastScrollerY = 0;
                    // The velocity is negated to match scrollWheel's sign, where positive means
                    // later rows. The wide bounds leave the stop at either end to scrollWheel.
                    scroller.fling(0, 0, 0, -velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    invalidate();
                } else {
                    onScrollerFinished();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            // The Scroller gives an absolute Y, so only the step since the last frame is passed
            // on.
            boolean atEnd = scrollWheel(y - lastScrollerY);
            lastScrollerY = y;
            // Reaching the first or last row ends a fling at once, but it does not end the
            // alignment pass.
            if (atEnd && !snapping) {
                scroller.forceFinished(true);
            }
            // A finish forced just above also counts, so alignment or the end callback follows in
            // the same frame.
            if (scroller.isFinished()) {
                onScrollerFinished();
            }
            invalidate();
        }
    }

    /**
     * 按 delta 像素滚动，越过半项时换当前项；到第一项或最后一项时停住，返回 true。
     */
    private boolean scrollWheel(float delta) {
        int count = adapter.getItemsCount();
        offset += delta;
        // Crossing half a row moves to the next row and rebases offset. With a 120 px row, offset
        // 70 becomes the next row with offset -50, so away from the ends |offset| stays at most
        // 60.
        while (offset > itemHeight / 2f && currentItem < count - 1) {
            currentItem++;
            offset -= itemHeight;
        }
        while (offset < -itemHeight / 2f && currentItem > 0) {
            currentItem--;
            offset += itemHeight;
        }
        // At an end, the drag past it is dropped. With no rows, count-1 is -1, so offset is pinned
        // at 0 as well.
        if ((currentItem <= 0 && offset < 0) || (currentItem >= count - 1 && offset > 0)) {
            offset = 0;
            return true;
        }
        return false;
    }

    /**
     * 滚动停下后先对准最近的一项，对准后通知停止。
     */
    private void onScrollerFinished() {
        // An offset under one pixel needs no pass. The rounded pass leaves a sub-pixel rest that
        // the next call zeroes: offset 37.4 starts a -37 px pass, ends near 0.4, and is then set
        // to 0.
        if (!snapping && Math.abs(offset) >= 1) {
            snapping = true;
            lastScrollerY = 0;
            scroller.startScroll(0, 0, 0, Math.round(-offset), SNAP_DURATION);
            invalidate();
            return;
        }
        offset = 0;
        snapping = false;
        invalidate();
        if (scrolling) {
            scrolling = false;
            notifyScrollEnded();
        }
    }

    /**
     * Listeners are called in the order they were added; one added twice is called twice.
     */
    private void notifyScrollStarted() {
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollStarted(this);
        }
    }

    private void notifyScrollEnded() {
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollEnded(this);
        }
    }
}
