/*
 * Draws a numeric keypad on top of the platform KeyboardView by painting every key itself in
 * onDraw. Each key's first code is looked up in KeyCode, and onDraw uses it to pick a background
 * resource. drawKey then chooses the text colour, size and label, or centres the key's icon. The
 * fields hasEqual, delGray, keyColor and themeColor steer both steps, so changing them changes the
 * next frame. Every constructor runs setup, which replaces the default text sizes with pixel sizes
 * read from dimension resources.
 */
package com.fenratix.numberkeyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import java.util.List;

import keycodes.KeyCode;

/**
 * 显示的键盘
 */
public class NumberKeyboardView extends KeyboardView {

    /**
     * Assigned in setup and used to load drawables on every background draw.
     */
    public Context context;
    /**
     * When true, the eq key takes the primary highlight and the add key is drawn as an ordinary
     * key.
     */
    public boolean hasEqual = false; // 是否是等于键盘
    public boolean delGray = false; // 删除键盘是否置灰
    public int keyColor = Color.DKGRAY;
    public int textSize = 20;
    public int pointSize = 24;
    public int funcTextSize = 16;
    /**
     * Starts as 0, a fully transparent colour, so highlighted text and tints are invisible until
     * setThemeColor is called.
     */
    public int themeColor = 0;
    /**
     * Refreshed from getKeyboard() at the start of each onDraw.
     */
    public Keyboard keyboard;

    public NumberKeyboardView(Context context) {
        super(context, null);
        this.setup(context);
    }

    public NumberKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setup(context);
    }

    public NumberKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setup(context);
    }

    private void setup(Context context) {
        this.context = context;
        // These pixel sizes overwrite the field defaults, so the literal 20, 24 and 16 above never
        // survive construction.
        this.funcTextSize = context.getResources().getDimensionPixelSize(R.dimen.key_func_text_size);
        this.pointSize = context.getResources().getDimensionPixelSize(R.dimen.key_point_size);
        this.textSize = context.getResources().getDimensionPixelSize(R.dimen.key_text_size);
    }

    // text size chosen by the declaration order of the key code
    public final int textSizeFor(KeyCode keyCode) {
        // Ordinal 2 gets pointSize, ordinals 3 to 12 and 24 to 25 get textSize, and every other
        // constant gets funcTextSize, so reordering KeyCode silently changes sizes.
        switch (keyCode.ordinal()) {
            case 2:
                return pointSize;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 24:
            case 25:
                return textSize;
        }
        return funcTextSize;
    }

    public final String keyLabel(Keyboard.Key key) {
        // Only the first code of a key is consulted; a code unknown to KeyCode yields an empty
        // label.
        KeyCode keyCode = KeyCode.getKey(key.codes[0]);
        if (keyCode != null) {
            // The done key shows the label from the keyboard layout rather than KeyCode's own
            // text.
            if (keyCode == KeyCode.done) {
                return key.label.toString();
            }
            return keyCode.codeDraw();
        }
        return "";
    }

    public final void drawKeyBackground(int id, Canvas canvas, Keyboard.Key key, boolean pressed) {
        // A fresh drawable is fetched from resources on every call, once per key per frame.
        Drawable keyBackground = context.getResources().getDrawable(id);
        if (pressed && keyBackground instanceof StateListDrawable) {

            // When the caller passes pressed as true, child index 1 of the state list is
            // recoloured with themeColor. This happens only if the list has at least two children.
            DrawableContainer.DrawableContainerState container = (DrawableContainer.DrawableContainerState) keyBackground.getConstantState();
            if (container.getChildren() != null && container.getChildren().length >= 2) {
                Drawable drawable = container.getChild(1);
                tintDrawable(drawable, themeColor);
            }
        }
        int[] drawableState = key.getCurrentDrawableState();
        // Keys whose first code is 0 keep the drawable's default state instead of tracking pressed
        // or focused.
        if (key.codes[0] != 0) {
            keyBackground.setState(drawableState);
        }

        int x = key.x;
        int y = key.y;
        keyBackground.setBounds(x, y, x + key.width, y + key.height);
        keyBackground.draw(canvas);
    }

    public final void drawKey(Canvas canvas, Keyboard.Key key) {

        Rect mPadding = new Rect();
        Paint mPaint = new Paint();

        mPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setAntiAlias(true);
        mPaint.setColor(keyColor);

        // The highlighted key is add on a plain keypad and eq when hasEqual is set; its text
        // follows themeColor only while pressed.
        int equalCode = KeyCode.add.code;
        if (hasEqual) {
            equalCode = KeyCode.eq.code;
        }
        int code = key.codes[0];

        if ((code == KeyCode.done.code) || (code == equalCode)) {
            if (key.pressed) {
                mPaint.setColor(themeColor);
            } else {
                // An unpressed highlighted add or eq key keeps keyColor; only done turns white.
                if (code == KeyCode.done.code) {
                    mPaint.setColor(Color.WHITE);
                }
            }
        } else if ((code == KeyCode.more.code) || (code == KeyCode.fx.code)
                || (code == KeyCode.clearAll.code) || (code == KeyCode.clear.code)
                || (code == KeyCode.del.code)) {
            mPaint.setColor(themeColor);
            // Of the function keys, only more also gets its icon tinted.
            if (code == KeyCode.more.code) {
                tintDrawable(key.icon, themeColor);
            }
        } else if (code == KeyCode.multiply.code
                ||code == KeyCode.reduce.code ||
                code == KeyCode.divide.code) {
            mPaint.setColor(keyColor);
        }
        if (equalCode == KeyCode.eq.code && code == KeyCode.add.code) {
            mPaint.setColor(keyColor);
        }

        if (key.icon != null) {
            // The icon is centred in the key. For example, a key 100 wide at x 0 with a 40-wide
            // icon gives a left edge of 30 and a right edge of 70.
            key.icon.setBounds(
                    key.x + (key.width - key.icon.getIntrinsicWidth()) / 2,
                    key.y + (key.height - key.icon.getIntrinsicHeight()) / 2,
                    key.x + (key.width - key.icon.getIntrinsicWidth()) / 2 + key.icon.getIntrinsicWidth(),
                    key.y + (key.height - key.icon.getIntrinsicHeight()) / 2 + key.icon.getIntrinsicHeight()
            );
            key.icon.draw(canvas);
        } else if (key.label != null) {

            KeyCode keyCode = KeyCode.getKey(code);
            // A labelled key whose code is not in KeyCode draws no text at all.
            if (keyCode == null)
                return;
            mPaint.setTextSize(textSizeFor(keyCode));
            String label = keyLabel(key);

            Rect bounds = new Rect(key.x, key.y,
                    key.x + key.width, key.y + key.height);
            Paint.FontMetricsInt fontMetricsInt = mPaint.getFontMetricsInt();
            // Centres the text box vertically. With top 0, bottom 100, font top -30 and font
            // bottom 8, the baseline is (100 + 0 - 8 + 30) / 2 = 61.
            int baseline = (bounds.bottom + bounds.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;

            canvas.drawText(label, bounds.centerX(), baseline, mPaint);
            mPaint.getTextBounds(label, 0, label.length(), mPadding);
        }
    }

    public final void tintDrawable(Drawable drawable, int tintColor) {
        if (drawable == null) {
            return;
        }
        // ColorDrawable is recoloured directly, layer and bitmap drawables get a tint, and any
        // other drawable type is left unchanged.
        if (drawable instanceof ColorDrawable) {
            ColorDrawable colorDrawable = (ColorDrawable) drawable;
            colorDrawable.setColor(tintColor);

        } else if (drawable instanceof LayerDrawable) {
            drawable.setTint(tintColor);

        } else if (drawable instanceof BitmapDrawable) {
            drawable.setTint(tintColor);
        }
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Filling the whole canvas white paints over whatever super.onDraw drew, so only the
        // drawing below is visible.
        canvas.drawColor(Color.WHITE); // 背景色

        keyboard = this.getKeyboard();
        List<Keyboard.Key> keys = null;
        if (keyboard != null) {
            keys = keyboard.getKeys();
        }
        if (keys != null) {
            for (final Keyboard.Key key : keys) {

                // Every key gets the normal background first; the cases below may layer a second
                // background over it.
                drawKeyBackground(R.drawable.bg_keyboard_normal, canvas, key, false);

                KeyCode keyCode = KeyCode.getKey(key.codes[0]);

                // A key whose code is not in KeyCode makes keyCode null and is drawn like a plain
                // key.
                if (keyCode == null) {
                    drawKey(canvas, key);
                    continue;
                }
                switch (keyCode) {
                    case cancel:
                        drawKeyBackground(R.drawable.bg_keyboardview_secondary, canvas, key, false);
                        drawKey(canvas, key);
                        break;
                    case add:
                        if (!hasEqual) {
                            // Without an equal key, add is the primary action and is painted with
                            // the highlighted background.
                            drawKeyBackground(R.drawable.bg_keyboardview_primary, canvas, key, true);
                        }
                        drawKey(canvas, key);
                        break;
                    case eq:
                    case done:
                        drawKeyBackground(R.drawable.bg_keyboardview_primary, canvas, key, true);
                        drawKey(canvas, key);
                        break;
                    case reduce:
                    case multiply:
                    case divide:
                    case more:
                    case clear:
                    case clearAll:
                    case fx:
                        drawKey(canvas, key);
                        break;
                    case del:
                        if (delGray) {
                            drawKeyBackground(R.drawable.bg_keyboardview_secondary, canvas, key, false);
                        }
                        drawKey(canvas, key);
                        break;
                    // A lock key keeps only the normal background and shows no label or icon.
                    case lock:
                        break;
                    default:
                        drawKey(canvas, key);
                        break;
                }
            }
        }
    }

    public void setDelGray(boolean de) {
        delGray = de;
        // Triggers a redraw so the grey delete background appears or disappears at once.
        this.invalidate();
    }

    /**
     * Redraw is needed because both the add and eq backgrounds and their text colours depend on
     * this flag.
     */
    public void setHasEqual(boolean equal) {
        this.hasEqual = equal;
        this.invalidate();
    }

    public void setThemeColor(int color) {
        // No invalidate here, so the new colour shows only on the next redraw triggered elsewhere.
        this.themeColor = color;
    }
}
