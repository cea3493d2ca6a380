/*
 * Shows a compass screen that also reports the device's position. The screen is kept on while this
 * activity's window is shown. In onCreate, a listener for the orientation sensor is registered,
 * and each reading is passed to the compass view; the listener stays registered until onDestroy.
 * The coarse location permission is requested on every create. Locating starts only when
 * onRequestPermissionsResult sees that permission granted, and the location callbacks then fill
 * the coordinate and address text views.
 */
package com.galsato.unitconverter.ui

import android.Manifest
import android.content.Context
import android.graphics.Color
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.location.Address
import android.os.Bundle
import android.view.WindowManager
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.galsato.unitconverter.R
import com.galsato.unitconverter.view.CompassView
import lib.app.core.toolbar.ToolbarHelper
import lib.app.core.util.LocationHelper
import lib.app.core.util.PermissionHelper

class CompassActivity : BaseActivity() {

    /**
     * Only a permission result carrying this code is handled in onRequestPermissionsResult.
     */
    private val permissionRequestCode = 1024

    lateinit var tv_lat_lng: TextView
    lateinit var tv_location: TextView
    lateinit var compassView: CompassView

    /**
     * Assigned in onCreate and dereferenced with !! in onDestroy, so onDestroy relies on onCreate
     * having reached that assignment.
     */
    private var sensorManager: SensorManager? = null
    private var sensorListener: SensorEventListener? = null

    override fun getLayoutId(): Int = R.layout.activity_compass

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 保持屏幕常量
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        toolbar.setBackgroundColor(Color.TRANSPARENT)
        ToolbarHelper.setup(this, toolbar)
        titleView.setText(R.string.compass)

        tv_lat_lng = findViewById(R.id.tv_lat_lng)
        tv_location = findViewById(R.id.tv_addr)
        compassView = findViewById(R.id.compassView)

        // 注册监听器
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        sensorListener = object : SensorEventListener {
            override fun onSensorChanged(event: SensorEvent) {
                // For TYPE_ORIENTATION events, values[0] is the azimuth in degrees, from 0 to 360,
                // which the compass view draws.
                val value = event.values[0]
                compassView.setValue(value)
            }

            override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {

            }

        }
        // SENSOR_DELAY_GAME asks for frequent updates. onStart and onStop do nothing here, so
        // readings keep arriving while the activity is stopped.
        sensorManager!!.registerListener(
            sensorListener, sensorManager!!.getDefaultSensor(Sensor.TYPE_ORIENTATION),
            SensorManager.SENSOR_DELAY_GAME
        )
        // The answer arrives asynchronously in onRequestPermissionsResult, which decides whether
        // startLocating runs.
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), permissionRequestCode)
    }

    override fun onDestroy() {
        super.onDestroy()
        sensorManager!!.unregisterListener(sensorListener)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode) {
            // An empty result array means the permission dialog was interrupted, so the code only
            // logs and shows no tips.
            if (grantResults.isEmpty()) {
                logTag?.let { TAG ->
                    "User interaction was cancelled.".e(TAG)
                }
                return
            }
            if (PermissionHelper.instance().isGranted(grantResults)) {
                // 开始定位
                startLocating()
            } else {
                // 权限被拒
                PermissionHelper.instance().showTips(this, getString(R.string.open_permission_tips))
            }
        }
    }

    override fun onStart() {
        super.onStart()
    }


    override fun onStop() {
        super.onStop()
    }

    /**
     * Called only after the permission is granted. onLocation fills tv_lat_lng and onAddress fills
     * tv_location, independently of each other.
     */
    fun startLocating() {
        LocationHelper.of(this).setListener(object : LocationHelper.Listener {
            override fun onLocation(latitude: Double, longitude: Double) {
                logTag?.let { TAG ->
                    "定位经纬度: $latitude - $longitude".i(TAG)
                }
                val builder = StringBuffer(256)
                builder.append(getString(R.string.latitude)).append(":")
                // "%3.6f" always prints six decimals, for example 31.2304 becomes "31.230400", and
                // it uses the default locale's decimal separator.
                builder.append(String.format("%3.6f", latitude)).append("  ")
                builder.append(getString(R.string.longitude)).append(":")
                builder.append(String.format("%3.6f", longitude)).append("  ")
                tv_lat_lng.text = builder.toString()
            }
            override fun onAddress(address: Address) {
                val countryName = address.countryName
                val adminArea = address.adminArea
                val locality = address.locality
                val subLocality = address.subLocality
                val featureName = address.featureName
                logTag?.let { TAG ->
                    "定位地址$countryName - $adminArea - $locality - $subLocality - $featureName".i(TAG)
                }
                val builder = StringBuffer(256)
                // Address getters may return null, and StringBuffer appends a null String as the
                // text "null". The country goes on its own line and the remaining parts are
                // separated by spaces.
                builder.append(countryName).append("\n")
                builder.append(adminArea).append(" ")
                builder.append(locality).append(" ")
                builder.append(subLocality).append(" ")
                builder.append(featureName)
                tv_location.text = builder.toString()
            }
        })
    }
}
