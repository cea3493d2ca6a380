/*
 * Measures the surrounding sound level from the microphone and shows it on a gauge with a running
 * minimum and maximum. On creation the views and a fixed list of levels are set up. A recorder is
 * then prepared on a fresh temp file and, if it starts, a main-thread handler polls its amplitude
 * every 100 ms. Each poll converts the amplitude to decibels through DecibelMeter and stores the
 * result in currentDecibel. updateDecibel averages the last ten readings to move the pointer and
 * widen the min/max range, and onDestroy stops the polling and deletes the recorder.
 */
package com.galsato.unitconverter.ui.assistants

import app.adapter.GroupListAdapter
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.TypedValue
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import audio.AudioRecorder
import app.media2.DecibelMeter
import com.galsato.sdk.uicommon.BaseActivity
import com.galsato.unitconverter.R
import com.galsato.unitconverter.view.DecibelView
import androidx.core.content.ContextCompat
import decoration.DividerItemDecoration
import app.tax.result.LevelItem
import app.util2.ToastHelper
import java.io.File
import java.io.IOException
import kotlin.math.log10

class DecibelActivity : BaseActivity() {

    private var recorder: AudioRecorder? = null
    /**
     * A value of -1 means no valid reading has arrived yet, and updateDecibel ignores polls until
     * one does; after that, the last value is kept whenever a later amplitude falls outside the
     * accepted range.
     */
    var currentDecibel: Float = -1f
    /**
     * Lowest and highest averaged values seen so far; -1 means no average has been taken yet, so
     * the first average sets both.
     */
    private var minDecibel: Float = -1f
    private var maxDecibel: Float = -1f
    lateinit var dataSource: List<LevelItem>
    private val samples: ArrayList<Float> = ArrayList()

    lateinit var decibel: DecibelView
    lateinit var tvMinValue: TextView
    lateinit var tvMaxValue: TextView
    lateinit var mRecyclerView: RecyclerView
    lateinit var groupAdapter: GroupListAdapter

    override fun getLayoutId(): Int = R.layout.activity_decibel

    override fun applyPrimaryColor() {
        super.applyPrimaryColor()
        decibel.setTextColor(primaryColor())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    override fun onDestroy() {
        // Removes the pending poll so the handler loop, which reschedules itself, stops before the
        // recorder is deleted.
        msgHandler.removeMessages(MSG_UPDATE)
        recorder?.delete()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initViews() {
        tvTitle.setText(R.string.decibel)
        this.decibel = findViewById(R.id.decibel) as DecibelView
        this.tvMinValue = findViewById(R.id.tv_minValue) as TextView
        this.tvMaxValue = findViewById(R.id.tv_maxValue) as TextView

        this.mRecyclerView = findViewById(R.id.recycler_view) as RecyclerView
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        mRecyclerView.layoutManager = layoutManager
        // One dp converted to pixels and truncated; for example, a density of 2.625 gives 2.625,
        // which becomes a 2 px divider.
        val dividerHeight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            1f,
            resources.displayMetrics
        ).toInt()
        mRecyclerView.addItemDecoration(
            DividerItemDecoration(
                this,
                LinearLayoutManager.VERTICAL,
                dividerHeight,
                ContextCompat.getColor(this, R.color.divider_color)
            )
        )
        this.dataSource = buildLevelList()
        groupAdapter = GroupListAdapter(mRecyclerView, dataSource)
        mRecyclerView.adapter = groupAdapter
        // Runs last, so recording and polling start only after every view that the handler updates
        // has been bound.
        prepareRecorder()
    }

    /**
     * Seven rows, in resource order from db_level_0 to db_level_6; only the text differs between
     * them.
     */
    fun buildLevelList(): List<LevelItem> {
        val list = ArrayList<LevelItem>()
        list.add(LevelItem(0, "", getString(R.string.db_level_0)))
        list.add(LevelItem(0, "", getString(R.string.db_level_1)))
        list.add(LevelItem(0, "", getString(R.string.db_level_2)))
        list.add(LevelItem(0, "", getString(R.string.db_level_3)))
        list.add(LevelItem(0, "", getString(R.string.db_level_4)))
        list.add(LevelItem(0, "", getString(R.string.db_level_5)))
        list.add(LevelItem(0, "", getString(R.string.db_level_6)))
        return list
    }

    fun prepareRecorder() {
        recorder = AudioRecorder()
        val fFile = createTempFile()
        if (fFile != null) {
            beginRecording(fFile)
        }
    }

    fun scheduleUpdate() {
        msgHandler.sendEmptyMessageDelayed(MSG_UPDATE, UPDATE_INTERVAL.toLong())
    }

    /**
     * Polling is scheduled only when start reports success. Any exception from prepare or start is
     * shown as a permission message, and no polling begins.
     */
    fun beginRecording(fFile: File) {
        try {
            recorder!!.prepare(fFile)
            if (recorder!!.start()) {
                scheduleUpdate()
            } else {
                ToastHelper.makeToast(this, R.string.start_recording_failed).show()
            }
        } catch (ex: Exception) {
            ToastHelper.makeToast(this, R.string.recording_permission_disabled).show()
            ex.printStackTrace()
        }
    }

    private fun updateDecibel() {
        if (currentDecibel == -1f) {
            return
        }
        // 只保留最近的 MAX_SAMPLE_COUNT 个采样, 取其平均值
        while (samples.size >= MAX_SAMPLE_COUNT) {
            samples.removeAt(0)
        }
        samples.add(currentDecibel)
        // Example: a window of [40, 50] plus a new 60 sums to 150 over 3 samples, so 50 is shown.
        // Once the window is full the oldest sample is dropped first, so the average covers about
        // one second of 100 ms polls.
        var sum = 0f
        for (index in samples.indices) {
            sum += samples[index]
        }
        sum /= samples.size
        // The pointer gets the average truncated to Int, while min and max keep the fractional
        // average and are truncated only for display.
        updatePointer(sum.toInt())
        if (minDecibel == -1f) {
            minDecibel = sum
            maxDecibel = sum
        } else {
            if (sum < minDecibel) {
                minDecibel = sum
            }
            if (sum > maxDecibel) {
                maxDecibel = sum
            }
        }
        tvMinValue.text = "${getString(R.string.db_min)}: ${this.minDecibel.toInt()}"
        tvMaxValue.text = "${getString(R.string.db_max)}: ${this.maxDecibel.toInt()}"
    }

    fun updatePointer(db: Int) {
        decibel.setPointerDecibel(db)
    }

    private val msgHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // The message being handled is already off the queue, so a pending MSG_UPDATE (for
            // example one from scheduleUpdate) means a poll chain is already active. Returning
            // here keeps a single chain running.
            if (hasMessages(MSG_UPDATE)) {
                return
            }
            // Rescheduled before the null check, so polling continues even while no recorder
            // exists.
            sendEmptyMessageDelayed(MSG_UPDATE, UPDATE_INTERVAL.toLong())
            if (recorder == null) {
                return
            }
            val amplitude = recorder!!.amplitude
            // Only amplitudes strictly between 0 and 1,000,000 are converted, since zero would
            // give a log10 of negative infinity; for example, 1000 becomes 20 × 3 = 60 dB before
            // it is passed to DecibelMeter.
            if (amplitude > 0 && amplitude < 1000000) {
                // 振幅换算为分贝
                DecibelMeter.INSTANCE.update(20 * log10(amplitude.toDouble()).toFloat())
                currentDecibel = DecibelMeter.INSTANCE.value
            }
            // Runs even when the amplitude was rejected, so the previous currentDecibel is added
            // to the window again.
            updateDecibel()
        }
    }

    /**
     * Always returns the same path, filesDir/cache/temp.amr. Any existing file is deleted first so
     * the recording starts empty. If createNewFile fails, the error is only logged and the File is
     * still returned.
     */
    fun createTempFile(): File {
        val cacheDir = "${filesDir.absolutePath}${File.separator}cache"
        val cacheDirectory = File(cacheDir)
        if (!cacheDirectory.exists()) {
            cacheDirectory.mkdirs()
        }
        val fileName = "${cacheDir}${File.separator}temp.amr"
        val file = File(fileName)
        if (file.exists()) {
            file.delete()
        }
        try {
            file.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return file
    }

    companion object {
        private const val TAG = "DecibelActivity"
        private val MSG_UPDATE = 4097
        /**
         * Poll period in milliseconds, passed to sendEmptyMessageDelayed.
         */
        private val UPDATE_INTERVAL = 100

        private val MAX_SAMPLE_COUNT = 10
    }
}
