/*
 * Turns the gravity sensor into a spirit level: each reading moves the bubble in LevelView, shows
 * the raw X and Y components, and colors the background by how far the device is from flat. The
 * listener is registered in onResume and removed in onPause and onStop, so readings arrive only
 * while the screen is in the foreground. The screen is kept awake meanwhile. The profile button
 * shows a tips dialog, and back closes the screen.
 */
package com.galsato.unitconverter.ui.assistants

import android.graphics.Color
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.config.AppPreferences
import com.galsato.sdk.uicommon.BaseParallaxActivity
import com.galsato.unitconverter.R
import com.galsato.unitconverter.view.LevelView
import com.kongzue.dialogx.dialogs.MessageDialog
import kotlin.math.pow
import kotlin.math.sqrt

class LevelActivity : BaseParallaxActivity(), SensorEventListener, View.OnClickListener {

    lateinit var tvX: TextView
    lateinit var tvY: TextView
    lateinit var levelView: LevelView
    lateinit var levelContainer: View
    lateinit var mSensorManager: SensorManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_level)
        findViewById<View>(R.id.bt_back).setOnClickListener(this)
        findViewById<View>(R.id.bt_profile).setOnClickListener(this)
        tvX = findViewById(R.id.tvX)
        tvY = findViewById(R.id.tvY)
        levelView = findViewById(R.id.levelView)
        levelView.setTintColor(AppPreferences.currentTheme().primaryColor())
        levelContainer = findViewById(R.id.level_container)
        mSensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
    /**
     * Only TYPE_GRAVITY events are handled; events from any other sensor are ignored.
     */
    override fun onSensorChanged(event: SensorEvent) {
        val values = event.values
        if (event.sensor.type == Sensor.TYPE_GRAVITY) {
            val max = levelView.maxCircleRadius
            // acc
            val acc = 9.81F
            // x
            val x = values[0]
            val y = values[1]
            // Y is negated because the sensor's y axis points toward the top of the device, while
            // screen y grows downward.
            levelView.setOffset((max * (x / acc)).toInt(), (-1 * max * (y / acc)).toInt())
            tvX.text = String.format("X: %.2f", x)
            tvY.text = String.format("Y: %.2f", y)
            val g = 0.1
            val g2 = 0.5
            // Tilt is the size of gravity's in-plane part. For example, x 0.3 and y 0.4 give 0.5,
            // which shows orange. Up to 0.1 shows green, and anything above 0.5 shows black.
            val tilt = sqrt(x.toDouble().pow(2.0) + y.toDouble().pow(2.0))
            val color: Int = if (tilt <= g) {
                Color.GREEN
            } else if (tilt <= g2) {
                ContextCompat.getColor(this, R.color.orange)
            } else Color.BLACK
            levelContainer.setBackgroundColor(color)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.bt_back -> finish()
            R.id.bt_profile -> showLevelTips()
            else -> {

            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Registering here restarts updates each time the screen returns to the foreground,
        // matching the unregister in onPause.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY), SensorManager.SENSOR_DELAY_NORMAL)
    }

    override fun onPause() {
        mSensorManager.unregisterListener(this)
        super.onPause()
    }

    override fun onStop() {
        mSensorManager.unregisterListener(this)
        super.onStop()
    }

    fun showLevelTips() {
        val dialog = MessageDialog(getString(R.string.tips), getString(R.string.level_tips), getString(R.string.ok))
        dialog.setOkButton{ shownDialog, _ ->
            shownDialog.dismiss()
            true
        }
        dialog.show()
    }
}
