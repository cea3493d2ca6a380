/*
 * Measures the surrounding sound level from the microphone and shows it on a gauge, with running
 * minimum and maximum readings beside a list of tips. initViews builds the views, then either asks
 * for missing permissions or calls prepareRecorder, which points a new AudioRecorder at an empty
 * temp file and starts it. After a successful start, a Handler message loop ticks every
 * UPDATE_INTERVAL ms. Each tick turns the recorder's peak amplitude into decibels, moves the gauge
 * pointer and refreshes the statistics. currentDecibel, minValue, maxValue and cacheDBData are
 * updated by that loop, and onDestroy cancels the loop before deleting the recorder.
 */
package com.galsato.unitconverter.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.util.TypedValue
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.shared.core.audio.AudioRecorder
import app.shared.core.audio.DecibelMeter
import app.shared.core.decoration.LineDividerDecoration
import app.shared.core.entity.GroupItem
import app.shared.core.monitor.ActivityMonitor
import app.shared.core.page.adapter.GroupAdapter
import app.shared.core.toast.ToastUtil
import app.shared.core.utils.PermissionHelper
import com.galsato.unitconverter.R
import com.galsato.unitconverter.view.DecibelView
import java.io.File
import java.io.IOException
import kotlin.math.log10

class DecibelActivity : BaseActivity() {

    companion object {
        /**
         * Handler 刷新间隔, 即每秒分贝采样次数计算公式: 1s/(n毫秒)
         */
        private const val UPDATE_INTERVAL = 100
        /**
         * Message code for every tick; hasMessages and removeMessages both key on it, so this one
         * value identifies the whole loop.
         */
        private const val MESSAGE_UPDATE = 0x1001
    }

    private var recorder: AudioRecorder? = null
    lateinit var tvMinValue: TextView
    lateinit var tvMaxValue: TextView
    lateinit var mRecyclerView: RecyclerView
    lateinit var groupAdapter: GroupAdapter
    lateinit var dataSource: List<GroupItem>
    lateinit var decibel: DecibelView
    /**
     * -1 means there is no valid reading yet, and updateStatistics does nothing until the first
     * in-range amplitude replaces it.
     */
    var currentDecibel: Float = -1f
    private val handler = object: Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Keeps a single chain: if a tick is already queued, for example from a second
            // scheduleUpdate, this message ends here instead of starting a parallel loop.
            if (hasMessages(MESSAGE_UPDATE)) {
                return
            }
            // The next tick is queued before any reading, so the loop keeps running even when
            // recorder is null or the amplitude is rejected. At 100 ms this gives ten samples per
            // second.
            sendEmptyMessageDelayed(MESSAGE_UPDATE, UPDATE_INTERVAL.toLong())
            if (recorder == null) return
            val value = recorder!!.getMaxAmplitude()
            // Only amplitudes strictly between 0 and 1,000,000 are converted, so log10 never sees
            // zero. The formula 20·log10 maps 1000 to 60 dB and keeps every reading below 120 dB.
            if (value > 0.0f && value < 1000000.0f) {
                DecibelMeter.update(20f * log10(value.toDouble()).toFloat())
                currentDecibel = DecibelMeter.current()
                updatePointer(currentDecibel.toInt())
            }
            // Runs on every tick, so when a sample is rejected the previous currentDecibel is
            // added to the window again.
            updateStatistics()
        }
    }
    private var minValue = -1f
    private var maxValue = -1f
    /**
     * Sliding window of the last five decibel values; min and max follow its average, not single
     * samples.
     */
    private val cacheDBData = ArrayList<Float>()
    /**
     * Deletes any earlier temp.amr under filesDir/cache and creates an empty one. An IOException
     * is only printed, and the File is returned either way.
     */
    fun createTempFile() : File {
        val cachePath = filesDir.absolutePath + File.separator + "cache"
        val cacheDir = File(cachePath)
        if (!cacheDir.exists()){
            cacheDir.mkdirs()
        }
        val tempFile = File(cachePath + File.separator + "temp.amr")
        if (tempFile.exists()){
            tempFile.delete()
        }
        try {
            tempFile.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return tempFile
    }
    /**
     * Averages the window and widens the min/max range. For example, the window [50, 60, 70]
     * averages 60, which leaves min 55 and max 65 unchanged, while an average of 40 would lower
     * min. While minValue is still -1, the first average sets both bounds.
     */
    private fun updateStatistics(){
        if (currentDecibel == -1f){
            return
        }
        // The oldest value is dropped first, so the window never holds more than five entries.
        if (cacheDBData.size >= 5){
            cacheDBData.removeFirst()
        }
        cacheDBData.add(currentDecibel)
        var dbValue = 0f
        val length = cacheDBData.size
        if (length > 0){
            for (i in 0 until  length){
                dbValue += cacheDBData[i]
            }
        }
        dbValue /= cacheDBData.size
        if (minValue == -1f){
            minValue = dbValue
            maxValue = dbValue
        }else{
            if (dbValue < minValue){
                minValue = dbValue
            }
            if (dbValue > maxValue){
                maxValue = dbValue
            }
        }
        // toInt truncates, so 59.9 is shown as 59.
        tvMinValue.text = "${getString(R.string.decibel_min)}: ${minValue.toInt()}"
        tvMaxValue.text = "${getString(R.string.decibel_max)}: ${maxValue.toInt()}"
    }
    private fun updatePointer(value: Int){
        decibel.setPointerDecibel(value)
    }
    fun initViews(){
        titleView.setText(R.string.menu_tool_decibel)
        decibel = findViewById<DecibelView>(R.id.decibel)
        tvMinValue = findViewById<TextView>(R.id.tv_minValue)
        tvMaxValue = findViewById<TextView>(R.id.tv_maxValue)
        mRecyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        mRecyclerView.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        // Converts 1 dp to pixels for the divider thickness.
        val dividerWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics).toInt()
        mRecyclerView.addItemDecoration(LineDividerDecoration(this, RecyclerView.VERTICAL, dividerWidth, ContextCompat.getColor(this, R.color.divider_color)))
        dataSource = createDataItems()
        groupAdapter = GroupAdapter(mRecyclerView, dataSource)
        mRecyclerView.adapter = groupAdapter
        val permissions = arrayOf(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val permissionItems = ArrayList<String>()
        // Runtime permission checks apply only from Android M. On older versions the list stays
        // empty and recording starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (permission in permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionItems.add(permission)
                }
            }
        }
        if (permissionItems.isNotEmpty()) {
            // Request code 1000 has to match the check in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, permissionItems.toTypedArray(), 1000)
        } else {
            prepareRecorder()
        }
    }

    fun createDataItems(): List<GroupItem> {
        val items = ArrayList<GroupItem>()
        items.add(GroupItem(0, "", getString(R.string.decibel_tip_1)))
        items.add(GroupItem(0, "", getString(R.string.decibel_tip_2)))
        items.add(GroupItem(0, "", getString(R.string.decibel_tip_3)))
        items.add(GroupItem(0, "", getString(R.string.decibel_tip_4)))
        items.add(GroupItem(0, "", getString(R.string.decibel_tip_5)))
        items.add(GroupItem(0, "", getString(R.string.decibel_tip_6)))
        items.add(GroupItem(0, "", getString(R.string.decibel_tip_7)))
        return items
    }

    /**
     * Creates a new recorder on each call. It is reached from initViews, or from
     * onRequestPermissionsResult once every permission is granted.
     */
    fun prepareRecorder(){
        recorder = AudioRecorder()
        val file = createTempFile()
        if (file != null){
            startRecording(file)
        }
    }

    fun scheduleUpdate(){
        handler.sendEmptyMessageDelayed(MESSAGE_UPDATE, UPDATE_INTERVAL.toLong())
    }

    /**
     * recorder must be set first, which prepareRecorder does. The update loop is scheduled only
     * when start() returns true; a false return or any exception shows a toast and leaves the
     * gauge still.
     */
    fun startRecording(fFile : File){
        try {
            recorder!!.setOutputFile(fFile)
            if (recorder!!.start()){
                scheduleUpdate()
            }else{
                ToastUtil.makeToast(this, "启动录音失败").show()
            }
        }catch (e: Exception){
            ToastUtil.makeToast(this, "录音机已被占用或录音权限被禁止").show()
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        ActivityMonitor.register(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_decibel
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // If any requested permission is refused, a toast is shown and the user is taken to this
        // app's system settings page.
        if (requestCode == 1000) {
            if (PermissionHelper.getInstance().isAllGranted(grantResults)) {
                prepareRecorder()
            } else {
                Toast.makeText(this,R.string.toast_permission_refuse,Toast.LENGTH_LONG).show()
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    data = Uri.parse("package:" + packageName)
                }
                startActivity(intent)
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        // Removing the pending tick first stops the self-rescheduling loop, so handleMessage
        // cannot read the recorder after delete().
        handler.removeMessages(MESSAGE_UPDATE)
        recorder?.delete()
        super.onDestroy()
    }

}
