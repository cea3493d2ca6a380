/*
 * An image button fires a click as soon as it is pressed and keeps firing while it is held. The
 * first repeat comes after repeatDelay and each later one after repeatInterval. With the defaults,
 * holding for 800 ms gives clicks at 0, 500, 600 and 700 ms. The repeats run as a chain of
 * main-looper messages, each scheduling the next. Release, cancel or outside events break the
 * chain by removing the pending message.
 */
package com.galsato.unitconverter.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton

class RepeatImageButton : AppCompatImageButton {

    companion object

    /**
     * Message code that both schedules and cancels repeats, so changing it while a message is
     * queued leaves that message unrecognised.
     */
    var MSG_REPEAT = 1
    var repeatDelay = 500L
    var repeatInterval = 100L
    lateinit var mHandler: Handler

    constructor(context: Context) : super(context) {
        setupListeners()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setupListeners()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setupListeners()
    }

    private fun setupListeners() {
        // 用于处理长按时的重复事件
        mHandler = Handler(Looper.getMainLooper(), Handler.Callback {
            // Every message is reported as handled, and only MSG_REPEAT ones trigger a click.
            handleMessage(it)
        })

        setOnTouchListener { v, event ->
            handleTouch(v, event)
        }

    }

    private fun handleMessage(message: Message): Boolean {
        if (message.what == MSG_REPEAT) {
            performRepeatClick()
        }
        return true
    }

    private fun handleTouch(v: View, event: MotionEvent?): Boolean {
        when(event?.action) {
            // 按下按钮时，立刻触发 OnClick 操作
            MotionEvent.ACTION_DOWN -> {
                performClick()
                mHandler.sendEmptyMessageDelayed(
                    MSG_REPEAT, repeatDelay
                )
            }
            // 松开按钮时，停止延迟执行的点击事件
            MotionEvent.ACTION_CANCEL -> {
                stopRepeat()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_OUTSIDE -> {
                stopRepeat()
            }
        }
        // Consuming every event keeps the button's default touch handling from adding its own
        // click on release.
        return true
    }

    fun stopRepeat() {
        // Removing the one queued message stops the chain, since each repeat only schedules its
        // successor.
        mHandler.removeMessages(MSG_REPEAT)
    }

    fun performRepeatClick() {
        performClick()
        // Rescheduling from inside the repeat keeps clicks coming at repeatInterval until
        // stopRepeat runs.
        mHandler.sendEmptyMessageDelayed(
            MSG_REPEAT, repeatInterval
        )
    }
}
