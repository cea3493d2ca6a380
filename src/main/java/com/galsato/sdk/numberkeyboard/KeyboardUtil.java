/*
 * Builds a custom numeric keypad at the bottom of an Activity's content view and feeds its key
 * presses into one attached EditText. The constructor picks a keyboard XML by KeyType and adds the
 * keypad view hidden. attachTo binds a field, blocks the system soft keyboard for it and slides
 * the keypad in; hideKeyboard slides it out. The inner action listener edits the field's text at
 * the cursor, caps digit length in limited modes and passes clear, cancel, done, operator and
 * custom keys to optional listeners. The mHiding flag keeps overlapping show and hide animations
 * from undoing each other.
 */
package com.galsato.sdk.numberkeyboard;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import androidx.core.graphics.Insets;

/**
 * Each instance owns one keypad view and at most one attached field. The Activity is held only
 * through a WeakReference, so this helper does not keep it from being collected.
 */
@Keep
public class KeyboardUtil {
    /**
     * 数值 最大位数
     */
    public static final int MAX_NUMBER_LENGTH = 33;

    /**
     * 数值 受限位数
     */
    public static final int LIMITED_NUMBER_LENGTH = 15;
    public static final String TAG = "KeyboardUtil";

    /**
     * Picks both the keyboard XML in setupKeyboardView and the field input type in setupEditText.
     * EXPRESSION and CALCULATOR have no XML branch of their own, so both load the calculator
     * layout.
     */
    @Keep
    public enum KeyType {
        DECIMAL,            //带小数，不带负号
        NUMBER,             //纯数字，不带小数，不带负号
        HEXADECIMAL,        //十六进制
        CALCULATOR,         //完整计算器，带负号
        DECIMAL_NEGATIVE,   //可带负号及小数
        EXPRESSION,
        SCIENTIFIC,
        NUMBER_RETAIN,
        DATA_RETAIN,        //数据保全功能
        STEPWISE,           //分步
    }

    /**
     * Current mode. Outside the constructors it changes only through switchKeyboard, which also
     * reloads the layout to match.
     */
    private KeyboardUtil.KeyType keyType = KeyType.DECIMAL;

    //数值表达式长度限制
    private int numberLength = MAX_NUMBER_LENGTH;

    /**
     * Read by onPress: "mute" and "unknown" stay silent, "broadcast" speaks key text, and any
     * other value plays the click sound.
     */
    private String voiceType = "unknown";
    /**
     * Off by default; performFeedback vibrates only when this is true.
     */
    private boolean isTouchFeedback = false;
    private NumberKeyboardView mKeyboardView;
    private Keyboard mKeyboardNumber;
    private EditText mEditText;
    /**
     * Every method that needs the Activity reads it from here; setupKeyboardView does nothing once
     * the reference is cleared.
     */
    private WeakReference<Activity> mActivityWeak;
    private OnClearKeyListener mClearKeyListener;
    private OnCustomKeyListener mCustomKeyListener;
    private OnCalculateKeyListener mCalculateKeyListener;
    private OnCancelKeyListener mCancelKeyListener;
    private OnDoneKeyListener mDoneKeyListener;
    /**
     * True from the start of a slide-out until that animation ends or showKeyboard cuts it short.
     */
    private boolean mHiding = false;

    //键盘安全区域
    public static Insets safeZone = Insets.NONE;

    public KeyboardUtil(Activity activity) {
        this(activity, KeyType.DECIMAL);
    }

    public KeyboardUtil(Activity activity, int maxNumberLength) {
        this(activity, KeyType.DECIMAL, maxNumberLength);
    }

    public KeyboardUtil(Activity activity, KeyType keyType) {
        this(activity, keyType, MAX_NUMBER_LENGTH);
    }

    /**
     * Only the upper bound is clamped: 40 becomes 33, while 10 stays 10. A length of 0 is kept, so
     * in limited modes every digit insert is refused, because any length is >= 0.
     */
    public KeyboardUtil(Activity activity, KeyType keyType, int maxNumberLength) {
        mActivityWeak = new WeakReference<>(activity);
        this.keyType = keyType;
        this.numberLength = maxNumberLength;
        if (maxNumberLength > MAX_NUMBER_LENGTH) {
            this.numberLength = MAX_NUMBER_LENGTH;
        }
        // Builds the view now, so the show and hide calls find mKeyboardView. If the Activity is
        // already gone, the view stays null.
        setupKeyboardView(false);
    }

    public String getVoiceType() {
        return voiceType;
    }

    public void setVoiceType(String voiceType) {
        this.voiceType = voiceType;
    }

    /**
     * The view is inflated and added only once. Later calls reuse it and only swap in the Keyboard
     * model; resetKeyboard forces that model to be reloaded for the current keyType.
     */
    private void setupKeyboardView(boolean resetKeyboard) {
        final Activity activity = mActivityWeak.get();
        if (activity == null) {
            return;
        }
        // Without a reset, an existing Keyboard is kept, so keys changed at run time, such as
        // shuffled digits, survive a later show.
        if (mKeyboardNumber == null || resetKeyboard) {
            if (keyType == KeyType.NUMBER) {
                mKeyboardNumber = new Keyboard(activity, R.xml.numberkeyboard_keyboard_number);
            } else if (keyType == KeyType.DECIMAL) {
                mKeyboardNumber = new Keyboard(activity, R.xml.numberkeyboard_keyboard_decimal);
            } else if (keyType == KeyType.HEXADECIMAL) {
                mKeyboardNumber = new Keyboard(activity, R.xml.numberkeyboard_keyboard_hexadecimal);
            } else if (keyType == KeyType.DECIMAL_NEGATIVE) {
                mKeyboardNumber = new Keyboard(activity, R.xml.numberkeyboard_keyboard_decimal_negative);
            } else if (keyType == KeyType.SCIENTIFIC) {
                mKeyboardNumber = new Keyboard(activity, R.xml.numberkeyboard_keyboard_scientific);
            } else if (keyType == KeyType.NUMBER_RETAIN) {
                mKeyboardNumber = new Keyboard(activity, R.xml.numberkeyboard_keyboard_number_retain);
            } else if (keyType == KeyType.DATA_RETAIN) {
                mKeyboardNumber = new Keyboard(activity, R.xml.numberkeyboard_keyboard_data_retain);
            } else if (keyType == KeyType.STEPWISE) {
                mKeyboardNumber = new Keyboard(activity, R.xml.numberkeyboard_keyboard_stepwise);
            } else {
                mKeyboardNumber = new Keyboard(activity, R.xml.numberkeyboard_keyboard_calculator);
            }
        }
        if (mKeyboardView == null) {
            ViewGroup viewGroup = activity.findViewById(android.R.id.content);
            if (mKeyboardView != null) {
                viewGroup.removeView(mKeyboardView);
            }
            //添加键盘到activity中
            mKeyboardView = (NumberKeyboardView) LayoutInflater.from(activity)
                    .inflate(R.layout.numberkeyboard_include_keyboardview, null);
            mKeyboardView.setThemeColor(KeyboardManager.themeColor);
            mKeyboardView.setBackgroundColor(0);
            // The keyboard sits above the bottom safe area (Insets.NONE until the home screen has
            // reported the window insets).
            int bottomBarHeight = safeZone.bottom;

            RelativeLayout.LayoutParams relativeLayoutParams;
            FrameLayout.LayoutParams frameLayoutParams;
            LinearLayout.LayoutParams linearLayoutParams;
            // Placement depends on the container type. The bottom margin lifts the keypad above
            // the safe zone: with safeZone.bottom = 48 px, it sits 48 px above the bottom edge.
            // Any other ViewGroup type gets no keypad added.
            if (viewGroup instanceof RelativeLayout) {
                relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                relativeLayoutParams.leftMargin = 0;
                relativeLayoutParams.bottomMargin = bottomBarHeight;
                mKeyboardView.setLayoutParams(relativeLayoutParams);
                viewGroup.addView(mKeyboardView);
            } else if (viewGroup instanceof FrameLayout) {
                frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                frameLayoutParams.gravity = Gravity.BOTTOM;
                frameLayoutParams.leftMargin = 0;
                frameLayoutParams.bottomMargin = bottomBarHeight;
                mKeyboardView.setLayoutParams(frameLayoutParams);
                viewGroup.addView(mKeyboardView);
            } else if (viewGroup instanceof LinearLayout) {
                linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                linearLayoutParams.gravity = Gravity.BOTTOM;
                linearLayoutParams.leftMargin = 0;
                linearLayoutParams.bottomMargin = bottomBarHeight;
                // Here the view is added first with default params, and those are then replaced by
                // the bottom-gravity params.
                viewGroup.addView(mKeyboardView);
                mKeyboardView.setLayoutParams(linearLayoutParams);
            }
            // Starts hidden so that showKeyboard's GONE check runs the slide-in on first show.
            mKeyboardView.setVisibility(View.GONE);
        }
        // Runs on every setup call, so after a reset the view shows the new model and the
        // delete-key state is re-evaluated for the new mode.
        mKeyboardView.setKeyboard(mKeyboardNumber);
        checkDelGray();
        mKeyboardView.setEnabled(true);
        mKeyboardView.setPreviewEnabled(false);
        mKeyboardView.setOnKeyboardActionListener(mOnKeyboardActionListener);
    }

    /**
     * The delete key is grayed only in DECIMAL, NUMBER and DECIMAL_NEGATIVE, and ungrayed in every
     * other mode.
     */
    private void checkDelGray() {
        if (keyType == KeyType.DECIMAL || keyType == KeyType.NUMBER || keyType == KeyType.DECIMAL_NEGATIVE) {
            mKeyboardView.setDelGray(true);
        } else {
            mKeyboardView.setDelGray(false);
        }
    }

    private KeyboardView.OnKeyboardActionListener mOnKeyboardActionListener = new KeyboardView.OnKeyboardActionListener() {

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {

            // Reads the attached field, so a field must have been attached through attachTo before
            // any key is pressed.
            Editable editable = mEditText.getText();
            int start = mEditText.getSelectionStart();
            // Delete removes the character before the cursor. With the cursor at 0, it moves the
            // cursor to the end and removes the last character: "123" becomes "12". On an empty
            // field, the text is untouched and onDeleteBackward is sent instead.
            if (primaryCode == Keyboard.KEYCODE_DELETE) { //删除
                if (editable != null) {
                    if (editable.length() > 0) {
                        if (start > 0) {
                            editable.delete(start - 1, start);
                        } else {
                            mEditText.setSelection(editable.length());
                            int newStart = mEditText.getSelectionStart();
                            editable.delete(newStart - 1, newStart);
                        }
                    } else {
                        if (mCustomKeyListener != null) {
                            mCustomKeyListener.onDeleteBackward();
                        }
                    }
                }
            } else if (primaryCode == Keyboard.KEYCODE_CANCEL) { //取消
                // Hides before notifying, so the listener runs while the slide-out is already
                // under way.
                hideKeyboard();
                if (mCancelKeyListener != null) {
                    mCancelKeyListener.onClick();
                }
            } else if (primaryCode == Keyboard.KEYCODE_DONE) { //完成
                hideKeyboard();
                if (mDoneKeyListener != null) {
                    mDoneKeyListener.onClick();
                }
            } else if (primaryCode == CKey.clear.code || primaryCode == CKey.clearAll.code) {
                if (mClearKeyListener != null) {
                    if (primaryCode == CKey.clear.code) {
                        mClearKeyListener.onClear();
                    } else {
                        mClearKeyListener.onClearAll();
                    }
                }
            } else if (primaryCode == CKey.lock.code || primaryCode == CKey.empty.code) { //空
                //do nothing
            } else if (primaryCode == CKey.fx.code || primaryCode == CKey.more.code) { //符号键盘切换
                if (mCustomKeyListener != null) {
                    mCustomKeyListener.onCustomClick(primaryCode);
                }
            } else {
                // Codes CKey does not know are ignored.
                CKey cKey = CKey.getKey(primaryCode);
                if(cKey == null) {
                    return;
                }
                switch (cKey) {
                    case add:
                    case reduce:
                    case multiply:
                    case divide:
                    case eq:
                        // eq text is never inserted. In limited modes, other operators are
                        // inserted only for reduce in DECIMAL_NEGATIVE; in unlimited modes, add,
                        // reduce, multiply and divide are all inserted. For example, add in
                        // DECIMAL inserts nothing and only notifies. In every case the calculate
                        // listener then gets the raw code.
                        if ((!isLengthLimited() && cKey != CKey.eq) || (cKey == CKey.reduce && (keyType == KeyType.DECIMAL_NEGATIVE))) {
                            String code2 = cKey.codeInput();
                            editable.insert(start, code2);
                        }
                        if (mCalculateKeyListener != null) {
                            mCalculateKeyListener.onCalculate(primaryCode);
                        }
                        break;
                    default:
                        String code = cKey.codeInput();
                        if (isLengthLimited()) {
                            // Dots and leading or trailing whitespace are not counted; every other
                            // character is, including signs. With the limit at 15,
                            // "1234567.890123" counts 13 and accepts the key, while 15 counted
                            // characters refuse it.
                            if (editable.toString().trim().replace(".", "").length() >= getNumberLength()) {
                                return;
                            }
                        }
                        // Inserts at the selection start; a selected range is not replaced.
                        editable.insert(start, code);
                        // 光标移到括号内
                        if (cKey == CKey.logxy || cKey == CKey.log) {
                            // The cursor ends one character before the end of the inserted text:
                            // text of length 4 inserted at 2 puts the cursor at 5.
                            mEditText.setSelection(start + cKey.codeInput().length() - 1);
                            mEditText.requestFocus();
                        }
                        break;
                }
            }
        }

        @Override
        public void onPress(int primaryCode) {
            // Feedback fires for every key, including cancel and done, which then skip the sound.
            performFeedback();
            if (primaryCode == Keyboard.KEYCODE_CANCEL || primaryCode == Keyboard.KEYCODE_DONE) {
                return;
            }
            Context context = mEditText.getContext();
            CKey cKey = CKey.getKey(primaryCode);
            String voiceType = KeyboardUtil.this.voiceType;
            switch (voiceType) {
                case "mute":
                case "unknown":
                    break;
                // In broadcast mode, point and operator keys look up a string resource named by
                // the key's text and speak it, or click when there is none. Other keys speak their
                // text directly, or click when it is empty.
                case "broadcast":
                    switch (cKey) {
                        case point:
                        case add:
                        case reduce:
                        case multiply:
                        case divide:
                        case eq:
                            String unitCode = cKey.text;
                            int id2 = context.getResources().getIdentifier(unitCode, "string", context.getPackageName());
                            if(id2 > 0) {
                                String unitCodeStr = context.getString(id2);
                                TextToSpeechUtil.speak(unitCodeStr);
                            } else {
                                SoundPoolUtil.play();
                            }
                            break;
                        default:
                            String text = cKey.text;
                            if(TextUtils.isEmpty(text)) {
                                SoundPoolUtil.play();
                            } else {
                                TextToSpeechUtil.speak(text);
                            }
                            break;
                    }
                    break;
                default:
                    SoundPoolUtil.play();
                    break;
            }
        }

        // Only onKey and onPress do work; the remaining interface callbacks are left empty.
        @Override
        public void onRelease(int primaryCode) {
            //空实现
        }

        @Override
        public void onText(CharSequence text) {
            //空实现
        }

        @Override
        public void swipeLeft() {
            //空实现
        }

        @Override
        public void swipeRight() {
            //空实现
        }

        @Override
        public void swipeDown() {
            //空实现
        }

        @Override
        public void swipeUp() {
            //空实现
        }

        // True for DECIMAL, NUMBER, HEXADECIMAL, CALCULATOR, DECIMAL_NEGATIVE and NUMBER_RETAIN.
        // Both the operator insertion rule and the digit cap in onKey depend on it.
        private boolean isLengthLimited() {
            // Expression, scientific, data-retain and stepwise modes have no digit limit and accept
            // operator text directly.
            return (keyType != KeyType.EXPRESSION &&
                    keyType != KeyType.SCIENTIFIC &&
                    keyType != KeyType.DATA_RETAIN &&
                    keyType != KeyType.STEPWISE);
        }
    };

    /**
     * Each listener has a single slot, so a later call replaces the earlier listener, and null
     * removes it.
     */
    public void addOnCustomKeyListener(OnCustomKeyListener onCustomKeyListener) {
        mCustomKeyListener = onCustomKeyListener;
    }

    public void addOnClearKeyListener(OnClearKeyListener onClearKeyListener) {
        mClearKeyListener = onClearKeyListener;
    }

    public void addOnCalculateKeyListener(OnCalculateKeyListener onCalculateKeyListener) {
        mCalculateKeyListener = onCalculateKeyListener;
    }

    public void addOnCancelKeyListener(OnCancelKeyListener onCancelKeyListener) {
        mCancelKeyListener = onCancelKeyListener;
    }

    public void addOnDoneKeyListener(OnDoneKeyListener onDoneKeyListener) {
        mDoneKeyListener = onDoneKeyListener;
    }

    /**
     * 将表达式框给隐藏输入法框
     */
    public static void hideSystemSofeKeyboard(Context context, EditText editText) {
        // Stops focus on the field from opening the system keyboard. Failures are printed and
        // ignored, and the code still goes on to hide any system keyboard already open.
        try {
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
            setShowSoftInputOnFocus.setAccessible(true);
            setShowSoftInputOnFocus.invoke(editText, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no context, only the flag set above takes effect; the system keyboard is not asked
        // to close.
        if (context == null) {
            return;
        }
        InputMethodManager in = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (in != null) {
            in.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Sets the field's input type to match the mode; does nothing when no field is attached.
     */
    private void setupEditText() {
        if (mEditText == null) {
            return;
        }
        if (keyType == KeyType.EXPRESSION || keyType == KeyType.SCIENTIFIC || keyType == KeyType.DATA_RETAIN || keyType == KeyType.STEPWISE) {
            // Unlimited modes get a field at least three lines high that grows without limit and
            // wraps long text instead of scrolling sideways.
            mEditText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            mEditText.setMinLines(3);
            mEditText.setMaxLines(Integer.MAX_VALUE);
            mEditText.setHorizontallyScrolling(false);
        } else if(keyType == KeyType.HEXADECIMAL) {
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        } else if(keyType == KeyType.DECIMAL_NEGATIVE) {
            mEditText.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED);
        } else {
            mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
    }

    /**
     * 显示键盘
     */
    public void showKeyboard() {
        if (mHiding) {
            // A slide-out still running is stopped so the slide-in can start from hidden.
            mHiding = false;
            mKeyboardView.clearAnimation();
            mKeyboardView.setVisibility(View.GONE);
        }
        // Runs only when hidden, so calling this while the keypad is visible does nothing.
        int visibility = mKeyboardView.getVisibility();
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            final Animation animation = AnimationUtils.loadAnimation(mKeyboardView.getContext(), R.anim.numberkeyboard_keyboard_in_bottom);
            // Keeps the end frame until clearAnimation in onAnimationEnd removes the animation.
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    //显示键盘视图
                    mKeyboardView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    //清除动画
                    mKeyboardView.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mKeyboardView.startAnimation(animation);
        }
    }

    //隐藏键盘
    public void hideKeyboard() {
        // The field becomes unfocusable, so touching it cannot refocus it until attachTo makes it
        // focusable again.
        if (mEditText != null) {
            mEditText.setFocusable(false);
            mEditText.setFocusableInTouchMode(false);
            hideSystemSofeKeyboard(mActivityWeak.get(), mEditText);
        }
        // Animates only from VISIBLE. Hiding a keypad that is already hidden only updates the
        // field.
        if (mKeyboardView.getVisibility() == View.VISIBLE) {
            final Animation animation = AnimationUtils.loadAnimation(mKeyboardView.getContext(), R.anim.numberkeyboard_keyboard_out_bottom);
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // A show that cut this slide-out short has cleared mHiding; its end, posted
                    // by clearAnimation(), must not hide the keyboard again.
                    if (!mHiding) return;
                    mHiding = false;
                    mKeyboardView.setVisibility(View.GONE);
                    mKeyboardView.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // Set before the start, so onAnimationEnd sees the flag unless showKeyboard clears it
            // first.
            mHiding = true;
            mKeyboardView.startAnimation(animation);
        }
    }

    /**
     * Whether the keyboard view is showing.
     */
    public boolean isShow() {
        // Stays true during a slide-out, because GONE is set only when the animation ends.
        return mKeyboardView != null && mKeyboardView.getVisibility() == View.VISIBLE;
    }

    /**
     * Standard and compact calculator layouts (calculator settings): this keypad has one layout
     * per key type, so both rebuild the current one and reattach the field.
     */
    public void useStandardLayout() {
        switchKeyboard(keyType);
    }

    public void useCompactLayout() {
        switchKeyboard(keyType);
    }

    //显示键盘
    public void showSoftKeyboard() {
        // Passes no reset, so the current Keyboard model is kept; it re-registers the key
        // listener, then slides the keypad in.
        setupKeyboardView(false);
        showKeyboard();
    }

    /**
     * 关联输入框和键盘,如果这个输入框已经关联了其他输入框,会覆盖以前关联的
     */
    public void attachTo(EditText editText) {
        // The old field loses focus ability and its system keyboard. If the new field is null, the
        // old one stays stored but unfocusable and the keypad is not shown.
        if (mEditText != null) {
            mEditText.setFocusable(false);
            mEditText.setFocusableInTouchMode(false);
            hideSystemSofeKeyboard(mActivityWeak.get(), mEditText);
        }
        if (editText == null) {
            return;
        }
        mEditText = editText;

        // Order: configure the input type, block the system keyboard, make the field focusable and
        // focus it, then show the keypad.
        setupEditText();
        hideSystemSofeKeyboard(mActivityWeak.get(), mEditText);
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
        showSoftKeyboard();
    }

    /**
     * A key counts as a digit when its label is a substring of "0123456789", for example "7".
     * Those keys get a random order of the labels 0 to count-1.
     */
    private void randomKeyboardNumber() {
        List<Keyboard.Key> keyList = mKeyboardNumber.getKeys();
        // 查找出0-9的数字键
        List<Keyboard.Key> mNumberKeys = new ArrayList<>();
        for (int i = 0; i < keyList.size(); i++) {
            if (keyList.get(i).label != null && isNumber(keyList.get(i).label.toString())) {
                mNumberKeys.add(keyList.get(i));
            }
        }

        // 数字键位数
        int count = mNumberKeys.size();

        List<KeyEntry> keyEntries = new ArrayList<>();
        List<KeyEntry> mList = new LinkedList<>();
        for (int i = 0; i < count; i++) {
            // Code 48 + i is the ASCII code of digit i: i = 3 gives code 51 with label "3".
            KeyEntry keyEntry = new KeyEntry(i + 48, i + "");
            mList.add(keyEntry);
        }

        // 将数字键打乱重排
        Random random = new Random();
        for (int i = 0; i < count; i++) {
            // Picks from the entries still left and removes the pick: the first of 10 picks comes
            // from 10 entries, the last from 1, so each label is used once.
            int num = random.nextInt(count - i);
            //0-9 --> 48-57
            KeyEntry key = new KeyEntry(mList.get(num).getCode(), mList.get(num).getLabel());
            keyEntries.add(key);
            mList.remove(num);
        }

        //替换数字键盘
        for (int j = 0; j < mNumberKeys.size(); j++) {
            // Keys are rewritten in layout order; only the label and the first code change, and
            // keys that are not digits are left alone.
            mNumberKeys.get(j).label = keyEntries.get(j).getLabel();
            mNumberKeys.get(j).codes[0] = keyEntries.get(j).getCode();
        }
        // 更新现有键盘
        mKeyboardView.setKeyboard(mKeyboardNumber);
    }

    /**
     * 保存键盘上的按键信息
     */
    public static class KeyEntry {
        /**
         * A code and its label, used while shuffling digit keys.
         */
        public Integer code;
        public String label;

        public KeyEntry(Integer code, String label) {
            this.code = code;
            this.label = label;
        }

        public Integer getCode() {
            return code;
        }

        public String getLabel() {
            return label;
        }
    }

    public KeyType getKeyType() {
        return keyType;
    }

    /**
     * Clamps only the upper bound: 50 becomes 33, 10 stays 10.
     */
    public void setNumberLength(int numberLength) {
        this.numberLength = numberLength;
        if(numberLength > MAX_NUMBER_LENGTH) {
            this.numberLength = MAX_NUMBER_LENGTH;
        }
    }

    public void setMaxNumberLength() {
        this.numberLength = MAX_NUMBER_LENGTH;
    }

    /**
     * Sets the cap to 15 counted characters for limited modes.
     */
    public void setLimitedNumberLength() {
        this.numberLength = LIMITED_NUMBER_LENGTH;
    }

    public int getNumberLength() {
        return this.numberLength;
    }

    //切换键盘
    public void switchKeyboard(KeyType keyType) {
        // Reloads the layout for the new mode, then re-runs attachTo on the current field, which
        // re-applies the input type and shows the keypad. With no field attached, the keypad is
        // not shown.
        this.keyType = keyType;
        setupKeyboardView(true);
        attachTo(mEditText);
    }

    //判断是否为数字
    private boolean isNumber(String str) {
        // Substring test, so any run of consecutive digits such as "345" also passes.
        String wordStr = "0123456789";
        return wordStr.contains(str);
    }

    public EditText getEditText() {
        return mEditText;
    }

    /**
     * Returns the view's laid-out height: 0 when the view was never created or has not been laid
     * out yet.
     */
    public int getKeyboardHeight() {
        if (mKeyboardView == null) {
            return 0;
        }
        return mKeyboardView.getHeight();
    }

    /**
     * onCustomClick gets the fx and more codes; onDeleteBackward fires when delete is pressed on
     * an empty field.
     */
    @Keep
    public interface OnCustomKeyListener {
        void onCustomClick(int code);
        void onDeleteBackward();
    }

    /**
     * onClear and onClearAll map to the clear and clearAll keys; the field text is left to the
     * listener.
     */
    @Keep
    public interface OnClearKeyListener {
        void onClear();
        void onClearAll();
    }

    /**
     * Gets the raw code of add, reduce, multiply, divide or eq, after any text insertion for that
     * key.
     */
    @Keep
    public interface OnCalculateKeyListener {
        void onCalculate(int code);
    }

    /**
     * Called after the slide-out has started.
     */
    @Keep
    public interface OnCancelKeyListener {
        void onClick();
    }

    /**
     * Called after the slide-out has started.
     */
    @Keep
    public interface OnDoneKeyListener {
        void onClick();
    }

    public boolean isTouchFeedback() {
        return isTouchFeedback;
    }

    public void setTouchFeedback(boolean touchFeedback) {
        isTouchFeedback = touchFeedback;
    }

    /**
     * Called on every key press. FLAG_IGNORE_GLOBAL_SETTING makes the vibration ignore the system
     * touch-feedback setting.
     */
    public void performFeedback() {
        if(!isTouchFeedback) {
            return;
        }
        if (mKeyboardView == null) {
            return;
        }
        mKeyboardView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
    }
}
