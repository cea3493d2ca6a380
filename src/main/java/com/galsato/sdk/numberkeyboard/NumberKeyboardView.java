/*
 * Draws every key of an Android KeyboardView itself: onDraw fills the view white, then gives each
 * key a normal background and, depending on the CKey its first code maps to, an extra secondary or
 * theme-tinted primary background plus an icon or a text label. The drawing helpers share the
 * view's fields: themeColor, keyColor, delGray and the three text sizes that setup loads from
 * dimension resources. setDelGray redraws at once, while setThemeColor only stores the colour, so
 * a new theme shows on the next draw. CKey.getKey turns a key code into a CKey and gives null for
 * codes it does not know.
 */
package com.galsato.sdk.numberkeyboard;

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

import androidx.annotation.Keep;

import java.util.List;

public class NumberKeyboardView extends KeyboardView {
  /**
   * Stored by setup; drawKeyBackground uses it to load each background drawable.
   */
  public Context context;
  /**
   * When true, onDraw lays the secondary background over the del key.
   */
  public boolean delGray = false;
  public Keyboard keyboard;
  /**
   * Default label colour; drawKeyLabel swaps in themeColor or white for some keys.
   */
  public int keyColor = Color.DKGRAY;
  /**
   * These three defaults are replaced in setup by pixel sizes read from dimension resources.
   */
  public int textSize = 20;
  public int pointSize = 24;
  public int funcTextSize = 16;
  /**
   * Stays transparent until setThemeColor is called, so tinted parts draw invisibly by default.
   */
  public int themeColor = Color.TRANSPARENT;

  public NumberKeyboardView(Context context) {
    super(context, null);
    setup(context);
  }

  public NumberKeyboardView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setup(context);
  }

  public NumberKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setup(context);
  }

  /**
   * Each of the three constructors calls this after the superclass constructor;
   * getDimensionPixelSize gives whole pixels.
   */
  private void setup(Context context) {
    this.context = context;
    funcTextSize = context.getResources().getDimensionPixelSize(
        R.dimen.numberkeyboard_key_func_text_size);
    pointSize = context.getResources().getDimensionPixelSize(R.dimen.numberkeyboard_key_point_size);
    textSize = context.getResources().getDimensionPixelSize(R.dimen.numberkeyboard_key_text_size);
  }

  @Keep
  public static String symbol(int code) {
    CKey key = CKey.getKey(code);
    if (key == null) return "";
    return key.codeInput();
  }

  /**
   * Picks the size from the CKey's position: ordinal 2 gets pointSize, ordinals 3 to 12 and 24 to
   * 25 get textSize, and every other ordinal gets funcTextSize.
   */
  public final int textSizeFor(CKey key) {
    // grouped by the key's position in CKey
    switch (key.ordinal()) {
      case 2:
        return pointSize;
      case 24:
      case 25:
        return textSize;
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
        return textSize;
      default:
        return funcTextSize;
    }
  }

  /**
   * The done key shows the label text from the keyboard definition, other known keys show
   * codeDraw, and unknown codes get an empty string.
   */
  public final String getLabel(Keyboard.Key key) {
    CKey ckey = CKey.getKey(key.codes[0]);
    if (ckey != null) {
      if (ckey == CKey.done) return key.label.toString();
      else return ckey.codeDraw();
    }
    return "";
  }

  /**
   * Loads the drawable anew on each call; with tint set and a StateListDrawable having at least
   * two children, only the child at index 1 is recoloured to themeColor.
   */
  public final void drawKeyBackground(int resourceId, Canvas canvas, Keyboard.Key key, boolean tint) {
    Drawable buttonDrawable = context.getResources().getDrawable(resourceId);
    if (tint && buttonDrawable instanceof StateListDrawable) {
      StateListDrawable list = (StateListDrawable) buttonDrawable;
      DrawableContainer.DrawableContainerState drawable =
          (DrawableContainer.DrawableContainerState) list.getConstantState();
      // 支持动态官颜色
      Drawable[] drawableItem = drawable.getChildren();
      if (drawableItem != null && drawableItem.length >= 2) {
        Drawable selectedDrawable = drawable.getChild(1);
        tintDrawable(selectedDrawable, themeColor);
      }
    }

    int[] drawableState = key.getCurrentDrawableState();
    // Keys whose first code is 0 keep the drawable's default state, so they never show pressed or
    // other states.
    if (key.codes[0] != 0) {
      buttonDrawable.setState(drawableState);
    }
    buttonDrawable.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
    buttonDrawable.draw(canvas);
  }

  /**
   * Chooses the paint colour from the key code, then draws either the centred icon or the text
   * label, never both.
   */
  public final void drawKeyLabel(Canvas canvas, Keyboard.Key key) {
    Rect rect = new Rect();
    Paint paint = new Paint();
    paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
    paint.setTextAlign(Paint.Align.CENTER);
    paint.setAntiAlias(true);
    paint.setColor(keyColor);

    // zeroCode holds CKey.add's code, so the first branch covers the add and done keys: pressed
    // gives themeColor, done unpressed gives white, and add unpressed keeps keyColor.
    int zeroCode = CKey.add.code;
    int keyCode = key.codes[0];
    int doneCode = CKey.done.code;
    if (keyCode == doneCode || keyCode == zeroCode) {
      if (key.pressed) paint.setColor(themeColor);
      else if (keyCode == doneCode) paint.setColor(Color.WHITE);
    } else if (keyCode == CKey.more.code
        || keyCode == CKey.fx.code
        || keyCode == CKey.clearAll.code
        || keyCode == CKey.clear.code
        || keyCode == CKey.del.code) {
      // The more, fx, clearAll, clear and del labels always use the theme colour; only the more
      // key's icon is tinted too.
      paint.setColor(themeColor);
      if (keyCode == CKey.more.code) {
        tintDrawable(key.icon, themeColor);
      }
    } else if (keyCode == CKey.multiply.code
        || keyCode == CKey.reduce.code
        || keyCode == CKey.divide.code) {
      paint.setColor(keyColor);
    }

    if (zeroCode == CKey.eq.code) {
      if (keyCode == CKey.add.code) {
        paint.setColor(keyColor);
      }
    }
    // Centres the icon at its intrinsic size: a key 100 wide at x=0 with a 40-wide icon gives left
    // 30 and right 70.
    if (key.icon != null) {
      key.icon.setBounds(key.x + (key.width - key.icon.getIntrinsicWidth()) / 2,
          key.y + (key.height - key.icon.getIntrinsicHeight()) / 2,
          key.x + (key.width - key.icon.getIntrinsicWidth()) / 2 + key.icon.getIntrinsicWidth(),
          key.y + (key.height - key.icon.getIntrinsicHeight()) / 2 + key.icon.getIntrinsicHeight());
      key.icon.draw(canvas);
    } else if (key.label != null) {
      CKey ckey = CKey.getKey(keyCode);
      // A label whose code is not a CKey is skipped, because textSizeFor needs a CKey.
      if (ckey == null) return;

      paint.setTextSize(textSizeFor(ckey));
      // 绘制字符
      String label = getLabel(key);
      rect = new Rect(key.x, key.y, key.x + (key.width), key.y + key.height);
      final Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
      // Centres the text vertically: rect top 0, bottom 100, font top -40 and bottom 10 give (100
      // - 10 + 40) / 2 = 65, so the glyphs span 25 to 75 around the middle, 50.
      final int baseline =
          (int) ((rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2);
      canvas.drawText(label, rect.centerX(), baseline, paint);
      paint.getTextBounds(label, 0, label.length(), rect);
    }
  }

  /**
   * A null list gives false; otherwise it returns true as soon as any key's first code maps to
   * CKey.eq.
   */
  public final boolean containsEqKey(List<Keyboard.Key> list) {
    if (list == null) return false;
    for (Keyboard.Key key : list) {
      CKey ckey = CKey.getKey(key.codes[0]);
      if (ckey == CKey.eq) return true;
    }
    return false;
  }

  /**
   * ColorDrawable gets its colour replaced, LayerDrawable and BitmapDrawable get setTint, and null
   * or any other type is left unchanged.
   */
  public final void tintDrawable(Drawable drawable, int theme) {
    if (drawable == null) return;
    if (drawable instanceof ColorDrawable) {
      ((ColorDrawable) drawable).setColor(theme);
    } else if (drawable instanceof LayerDrawable) {
      drawable.setTint(theme);
    } else if (drawable instanceof BitmapDrawable) {
      drawable.setTint(theme);
    }
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // The white fill covers whatever the base class drew, so everything visible comes from the
    // loop below.
    canvas.drawColor(Color.WHITE);

    // Read again on every draw, so a keyboard swapped in through setKeyboard is drawn on the next
    // pass.
    keyboard = getKeyboard();
    List<Keyboard.Key> list = keyboard != null ? keyboard.getKeys() : null;
    if (list != null) {
      // Worked out once per draw, before the loop, so the add key's look depends on the whole
      // layout, not on key order.
      boolean isContainsEq = containsEqKey(list);
      for (Keyboard.Key key : list) {
        // Every key gets the normal background first; the cases below layer more backgrounds on
        // top of it.
        drawKeyBackground(R.drawable.numberkeyboard_bg_keyboard_normal, canvas, key, false);
        CKey ckey = CKey.getKey(key.codes[0]);
        // A key whose code is not in CKey makes ckey null and is drawn like a plain key.
        if (ckey == null) {
          drawKeyLabel(canvas, key);
          continue;
        }
        switch (ckey) {
          case fx:
          case more:
          case clear:
          case clearAll:
          case reduce:
          case multiply:
          case divide:
            drawKeyLabel(canvas, key);
            break;
          case del:
            if (delGray) {
              drawKeyBackground(R.drawable.numberkeyboard_bg_keyboardview_secondary, canvas, key,
                  false);
            }
            drawKeyLabel(canvas, key);
            break;
          // The lock key gets only the normal background and no label or icon.
          case lock:
            break;
          case cancel:
            drawKeyBackground(R.drawable.numberkeyboard_bg_keyboardview_secondary, canvas, key,
                false);
            drawKeyLabel(canvas, key);
            break;
          case add:
            // The add key gets the tinted primary background only in layouts without an eq key.
            if (!isContainsEq) {
              drawKeyBackground(R.drawable.numberkeyboard_bg_keyboardview_primary, canvas, key,
                  true);
              drawKeyLabel(canvas, key);
            } else {
              drawKeyLabel(canvas, key);
            }
            break;
          case eq:
          case done:
            drawKeyBackground(R.drawable.numberkeyboard_bg_keyboardview_primary, canvas, key, true);
            drawKeyLabel(canvas, key);
            break;
          default:
            drawKeyLabel(canvas, key);
            break;
        }
      }
    }
  }

  public void setDelGray(boolean isDelGray) {
    this.delGray = isDelGray;
    // Invalidating makes the del background change show at once.
    invalidate();
  }

  public void setThemeColor(int theme) {
    // Does not invalidate, so the new colour appears on the next onDraw.
    this.themeColor = theme;
  }
}
