package com.galsato.unitconverter.ui

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.hardware.Sensor
import android.hardware.SensorManager
import android.media.MediaRecorder
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.galsato.unitconverter.R
import com.galsato.unitconverter.ui.assistants.CompassActivity
import com.galsato.unitconverter.ui.assistants.DecibelActivity
import com.galsato.unitconverter.ui.assistants.LevelActivity
import com.galsato.unitconverter.ui.assistants.MirrorActivity
import com.galsato.unitconverter.ui.assistants.ProtractorActivity
import com.galsato.unitconverter.ui.assistants.RulerActivity
import com.kyleduo.switchbutton.SwitchButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.shadows.ShadowSensor
import java.util.concurrent.TimeUnit

/** A microphone that always hears amplitude 1000 (60 dB). */
@Implements(MediaRecorder::class)
class LoudMediaRecorder : ShadowMediaRecorder() {
    @Implementation
    protected fun getMaxAmplitude(): Int = 1000
}

@RunWith(RobolectricTestRunner::class)
class DeviceToolsTest {

    private fun touch(v: View, action: Int, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
    }

    private fun addSensor(type: Int): Sensor {
        val sm = RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE) as SensorManager
        return ShadowSensor.newInstance(type).also { shadowOf(sm).addSensor(it) }
    }

    private fun send(sensor: Sensor, vararg values: Float) {
        val sm = RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE) as SensorManager
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build())
    }

    @Test
    @Config(qualifiers = "mdpi")
    fun rulerReadsTheDraggedSliderInCentimetres() {
        val a = Robolectric.buildActivity(RulerActivity::class.java).setup().get()
        val ruler = a.findViewById<View>(R.id.ruler)
        val x = ruler.width - 2f
        val inch = ruler.resources.displayMetrics.ydpi
        touch(ruler, MotionEvent.ACTION_DOWN, x, 300f)
        touch(ruler, MotionEvent.ACTION_MOVE, x, 300f + inch)
        touch(ruler, MotionEvent.ACTION_UP, x, 300f + inch)
        // The slider was grabbed at 300 px and moved down one inch.
        assertEquals(String.format("%.2f cm", (300f + inch) / inch * 2.54), a.findViewById<TextView>(R.id.tv_slider_value).text)
    }

    @Test
    fun protractorCameraSwitchNeedsThePermission() {
        val a = Robolectric.buildActivity(ProtractorActivity::class.java).setup().get()
        val background = a.findViewById<View>(R.id.img_background)
        val switch = a.findViewById<SwitchButton>(R.id.bt_switch)
        switch.isChecked = true
        assertEquals(View.VISIBLE, background.visibility)
        switch.isChecked = false
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        switch.isChecked = true
        assertEquals(View.INVISIBLE, background.visibility)
        switch.isChecked = false
        assertEquals(View.VISIBLE, background.visibility)
    }

    @Test
    fun compassShowsTheHeadingFromTheOrientationSensor() {
        @Suppress("DEPRECATION") val orientation = addSensor(Sensor.TYPE_ORIENTATION)
        val a = Robolectric.buildActivity(CompassActivity::class.java).setup().get()
        send(orientation, 130f, 0f, 0f)
        val compass = a.findViewById<View>(R.id.compassView)
        val texts = ArrayList<String>()
        val canvas = object : Canvas(Bitmap.createBitmap(compass.width, compass.height, Bitmap.Config.ARGB_8888)) {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) { texts.add(text) }
        }
        compass.draw(canvas)
        assertTrue(texts.toString(), texts.containsAll(listOf("130°", "SE")))
    }

    @Test
    @Config(shadows = [LoudMediaRecorder::class])
    fun decibelShowsTheLevelOfTheRecordedAmplitude() {
        val a = Robolectric.buildActivity(DecibelActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS)
        // 20·log10(1000) = 60 dB; the meter moves from 40 a fifth of the way: 44.
        assertEquals("Min: 44", a.findViewById<TextView>(R.id.tv_minValue).text.toString())
        assertEquals("Max: 44", a.findViewById<TextView>(R.id.tv_maxValue).text.toString())
    }

}
