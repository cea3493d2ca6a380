// Stand-in for the slide captcha view of luozm captcha (com.luozm.captcha), which no Maven registry
// serves (the app uses a customised API). A picture area shows a gap at a random place and a block;
// dragging the thumb along the bar moves the block, and letting go with the block within a few pixels
// of the gap passes. Each miss moves the gap and counts a failure; after MAX_FAILED misses the captcha
// stops. The listener hears the outcome; the provider gives the text shown on the bar for it.
package com.luozm.captcha;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Random;

public class Captcha extends View {

    public interface CaptchaListener {
        void onAccess(long time);

        void onFailed(int failCount);

        void onMaxFailed();
    }

    public interface CaptchaProvider {
        String onAccessText(long time);

        String onFailedText(int failCount);

        String onMaxFailedText();
    }

    /** The block is moved by a thumb on a bar below the picture (the one mode of this stand-in). */
    public static final int MODE_BAR = 1;
    public static final int MAX_FAILED = 3;

    private final float dp;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private int mode = MODE_BAR;
    private String slideText = "";
    private String statusText;
    private CaptchaListener listener;
    private CaptchaProvider provider;
    private float blockX;
    private float targetX = -1;
    private float touchOffset;
    private boolean dragging;
    private boolean finished;
    private int failCount;
    private long startTime;

    public Captcha(Context context) {
        this(context, null);
    }

    public Captcha(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = context.getResources().getDisplayMetrics().density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSlideText(String text) {
        slideText = text == null ? "" : text;
        invalidate();
    }

    public void setCaptchaProvider(CaptchaProvider provider) {
        this.provider = provider;
    }

    public void setCaptchaListener(CaptchaListener listener) {
        this.listener = listener;
    }

    private float block() { return 44 * dp; }

    private float pictureHeight() { return 140 * dp; }

    private float barTop() { return pictureHeight() + 12 * dp; }

    private float maxX() { return Math.max(0, getWidth() - block()); }

    private void newTarget() {
        float min = block() * 1.5f;
        targetX = min + random.nextFloat() * Math.max(0, maxX() - min);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(Math.round(barTop() + block()), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        newTarget();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float b = block();
        float top = (pictureHeight() - b) / 2;
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#E8EEF4"));
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), pictureHeight()), 6 * dp, 6 * dp, paint);
        // the gap to fill
        paint.setColor(Color.parseColor("#99000000"));
        canvas.drawRect(targetX, top, targetX + b, top + b, paint);
        // the block
        paint.setColor(finished && failCount < MAX_FAILED ? Color.parseColor("#4CAF50") : Color.parseColor("#2196F3"));
        canvas.drawRect(blockX, top, blockX + b, top + b, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * dp);
        paint.setColor(Color.WHITE);
        paint.setPathEffect(new DashPathEffect(new float[]{4 * dp, 3 * dp}, 0));
        canvas.drawRect(blockX, top, blockX + b, top + b, paint);
        // the bar, its text and the thumb
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#EEEEEE"));
        float barTop = barTop();
        canvas.drawRoundRect(new RectF(0, barTop, getWidth(), barTop + b), b / 2, b / 2, paint);
        textPaint.setColor(Color.DKGRAY);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.drawText(statusText != null ? statusText : slideText, getWidth() / 2f,
                barTop + b / 2 - (fm.ascent + fm.descent) / 2, textPaint);
        paint.setColor(Color.parseColor("#2196F3"));
        canvas.drawCircle(blockX + b / 2, barTop + b / 2, b / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (finished || !isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (event.getY() < barTop() || event.getX() < blockX || event.getX() > blockX + block()) return false;
                getParent().requestDisallowInterceptTouchEvent(true);
                dragging = true;
                touchOffset = event.getX() - blockX;
                startTime = SystemClock.uptimeMillis();
                statusText = null;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) return false;
                blockX = Math.max(0, Math.min(event.getX() - touchOffset, maxX()));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) return false;
                dragging = false;
                check(event.getActionMasked() == MotionEvent.ACTION_UP);
                return true;
        }
        return false;
    }

    /** Judges the block's place on release; a cancelled drag just returns the block to the start. */
    private void check(boolean released) {
        if (!released) {
            blockX = 0;
        } else if (Math.abs(blockX - targetX) <= 6 * dp) {
            long time = SystemClock.uptimeMillis() - startTime;
            finished = true;
            blockX = targetX;
            statusText = provider != null ? provider.onAccessText(time) : null;
            if (listener != null) listener.onAccess(time);
        } else {
            failCount++;
            blockX = 0;
            if (failCount >= MAX_FAILED) {
                finished = true;
                statusText = provider != null ? provider.onMaxFailedText() : null;
                if (listener != null) listener.onMaxFailed();
            } else {
                newTarget();
                statusText = provider != null ? provider.onFailedText(failCount) : null;
                if (listener != null) listener.onFailed(failCount);
            }
        }
        invalidate();
    }
}
