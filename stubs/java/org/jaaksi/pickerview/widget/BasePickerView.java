// Stand-in for BasePickerView of the jaaksi PickerView library (org.jaaksi:pickerview), which no Maven
// registry serves. A vertical wheel: the items of a WheelAdapter scroll under a fixed centre row, by
// drag, fling or tap, and always come to rest on one item; the selected position is that item. A
// selection made by the user is reported to the OnSelectedListener; one set from code is not.
package org.jaaksi.pickerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import org.jaaksi.pickerview.adapter.WheelAdapter;

public abstract class BasePickerView extends View {

    public interface OnSelectedListener {
        void onSelected(BasePickerView pickerView, int position);
    }

    protected static final int VISIBLE_ITEMS = 5;

    protected final int itemHeight;
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private WheelAdapter adapter;
    private OnSelectedListener listener;
    private int selectedPosition;
    /** Scroll distance in pixels: item i is centred when offset == i * itemHeight. */
    protected float offset;
    private float lastY;
    private float downY;
    private boolean dragging;
    private boolean byUser;
    private boolean settling;
    private boolean flinging;

    public BasePickerView(Context context) {
        this(context, null);
    }

    public BasePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        itemHeight = Math.round(44 * density);
        scroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    /** Draws one item centred at centerY; distance is how far (in rows) it sits from the centre row. */
    protected abstract void drawItem(Canvas canvas, Object item, float centerY, float distance);

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        scroller.forceFinished(true);
        jumpTo(Math.max(0, Math.min(selectedPosition, count() - 1)));
        requestLayout();
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        setSelectedPosition(position, false);
    }

    /** Selects a position from code, scrolling there smoothly or at once; the listener is not called. */
    public void setSelectedPosition(int position, boolean smoothScroll) {
        if (count() == 0) return;
        int target = Math.max(0, Math.min(position, count() - 1));
        byUser = flinging = false;
        scroller.forceFinished(true);
        if (smoothScroll) {
            selectedPosition = target;
            settling = true;
            scroller.startScroll(0, Math.round(offset), 0, Math.round(target * itemHeight - offset), 250);
            postInvalidateOnAnimation();
        } else {
            jumpTo(target);
        }
    }

    public Object getSelectedItem() {
        return count() == 0 ? null : adapter.getItem(selectedPosition);
    }

    protected int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void jumpTo(int position) {
        selectedPosition = Math.max(position, 0);
        offset = selectedPosition * itemHeight;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        if (n == 0) return;
        float center = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        int first = (int) Math.floor(offset / itemHeight) - VISIBLE_ITEMS / 2 - 1;
        for (int i = Math.max(0, first); i < n && i <= first + VISIBLE_ITEMS + 2; i++) {
            float y = center + i * itemHeight - offset;
            drawItem(canvas, adapter.getItem(i), y, Math.abs(y - center) / itemHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || count() == 0) return false;
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                flinging = settling = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                lastY = downY = event.getY();
                dragging = false;
                byUser = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) dragging = true;
                if (dragging) {
                    offset = clamp(offset - (event.getY() - lastY));
                    invalidate();
                }
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float vy = velocityTracker.getYVelocity();
                if (dragging && Math.abs(vy) > minFlingVelocity) {
                    flinging = true;
                    scroller.fling(0, Math.round(offset), 0, Math.round(-vy), 0, 0, 0, (count() - 1) * itemHeight);
                    postInvalidateOnAnimation();
                } else if (dragging) {
                    snap();
                } else {
                    // a tap: bring the tapped row to the centre
                    float center = getHeight() / 2f;
                    int rows = Math.round((event.getY() - center) / itemHeight);
                    int target = Math.max(0, Math.min(Math.round(offset / itemHeight) + rows, count() - 1));
                    scrollToRow(target);
                }
                recycleTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                recycleTracker();
                snap();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void recycleTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private float clamp(float value) {
        return Math.max(0, Math.min(value, (count() - 1) * itemHeight));
    }

    private void snap() {
        scrollToRow(Math.max(0, Math.min(Math.round(offset / itemHeight), count() - 1)));
    }

    private void scrollToRow(int row) {
        settling = true;
        scroller.startScroll(0, Math.round(offset), 0, Math.round(row * itemHeight - offset), 200);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            offset = clamp(scroller.getCurrY());
            postInvalidateOnAnimation();
        } else if (flinging) {
            flinging = false;
            snap();
        } else if (settling) {
            settling = false;
            int position = Math.max(0, Math.min(Math.round(offset / itemHeight), count() - 1));
            offset = position * itemHeight;
            boolean changed = position != selectedPosition;
            selectedPosition = position;
            invalidate();
            if (byUser && changed && listener != null) listener.onSelected(this, position);
        }
    }
}
