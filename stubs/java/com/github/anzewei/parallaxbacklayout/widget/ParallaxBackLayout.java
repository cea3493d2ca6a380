// Stand-in for ParallaxBackLayout (com.github.anzewei:parallaxbacklayout), which no Maven registry
// serves. It wraps the activity's window content; dragging the content sideways from the chosen edge
// (or from anywhere, in EDGE_MODE_FULL) slides it away and finishes the activity once it is released
// past half its width or flung, otherwise it slides back. The layout type is kept; this stand-in does
// not draw the previous activity under the content.
package com.github.anzewei.parallaxbacklayout.widget;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

public class ParallaxBackLayout extends FrameLayout {

    public interface ParallaxSlideCallback {
        void onStateChanged(int state);

        void onPositionChanged(float percent);
    }

    /** Moves the content as the slide goes on, in place of the plain sideways shift. */
    public interface LayoutTransform {
        void transform(View content, float percent);
    }

    public static final int EDGE_MODE_FULL = 0;
    public static final int EDGE_MODE_DEFAULT = 1;
    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;
    public static final int EDGE_RIGHT = ViewDragHelper.EDGE_RIGHT;

    private final ViewDragHelper dragHelper;
    private Activity activity;
    private View content;
    private boolean enableGesture = true;
    private int edgeMode = EDGE_MODE_DEFAULT;
    private int edgeFlag = EDGE_LEFT;
    private int layoutType;
    private LayoutTransform transform;
    private ParallaxSlideCallback slideCallback;
    private int contentLeft;
    private float percent;

    public ParallaxBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(edgeFlag);
    }

    /** Moves the window's content into this layout and this layout into the window. */
    public void attachTo(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    public void setEdgeMode(int mode) {
        edgeMode = mode;
    }

    public void setEdgeFlag(int flag) {
        edgeFlag = flag == EDGE_RIGHT ? EDGE_RIGHT : EDGE_LEFT;
        dragHelper.setEdgeTrackingEnabled(edgeFlag);
    }

    public void setLayoutType(int type, LayoutTransform transform) {
        layoutType = type;
        this.transform = transform;
    }

    public void setSlideCallback(ParallaxSlideCallback callback) {
        slideCallback = callback;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enableGesture || content == null) return super.onInterceptTouchEvent(ev);
        try {
            return dragHelper.shouldInterceptTouchEvent(ev);
        } catch (RuntimeException e) { // a pointer index gone stale in a multi-touch sequence
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableGesture || content == null) return super.onTouchEvent(event);
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (content != null && contentLeft != 0) content.offsetLeftAndRight(contentLeft);
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) ViewCompat.postInvalidateOnAnimation(this);
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return enableGesture && child == content
                    && (edgeMode == EDGE_MODE_FULL || dragHelper.isEdgeTouched(edgeFlag, pointerId));
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return edgeFlag == EDGE_RIGHT ? Math.max(-getWidth(), Math.min(left, 0)) : Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            contentLeft = left;
            percent = getWidth() == 0 ? 0 : Math.abs(left) / (float) getWidth();
            if (transform != null) transform.transform(changedView, percent);
            if (slideCallback != null) slideCallback.onPositionChanged(percent);
            if (percent >= 1f && activity != null && !activity.isFinishing()) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            float towardsExit = edgeFlag == EDGE_RIGHT ? -xvel : xvel;
            boolean exit = percent > 0.5f || towardsExit > dragHelper.getMinVelocity() * 4;
            int target = exit ? (edgeFlag == EDGE_RIGHT ? -getWidth() : getWidth()) : 0;
            dragHelper.settleCapturedViewAt(target, 0);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (slideCallback != null) slideCallback.onStateChanged(state);
        }
    }
}
