/*
 * Shows a compass dial driven by the device orientation sensor and, once coarse location
 * permission is granted, the current coordinates and address. onCreate wires the views, registers
 * a sensor listener that passes each azimuth reading to CompassView, and asks for the permission.
 * The location lookup starts only from onRequestPermissionsResult, so coordinates and address stay
 * blank until the user grants it. The sensor listener registered in onCreate is removed in
 * onDestroy, so it stays active for the whole life of the activity.
 */
package com.galsato.unitconverter.ui.assistants

import android.Manifest
import android.annotation.SuppressLint
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.location.Address
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.app.ActivityCompat

import com.galsato.sdk.uicommon.BaseParallaxActivity
import com.galsato.unitconverter.R
import com.galsato.unitconverter.view.CompassView

import app.util.LocationHelper
import app.util.PermissionPageManager

class CompassActivity : BaseParallaxActivity(), View.OnClickListener {
    lateinit var tv_lat_lng: TextView
    lateinit var tv_location: TextView
    lateinit var compassView: CompassView
    private lateinit var sensorManager: SensorManager
    private lateinit var sensorListener: SensorEventListener
    /**
     * Tags the location permission request so onRequestPermissionsResult can ignore results that
     * belong to other requests.
     */
    private val requestCode = 1024

    override fun onClick(v: View) {
        when (v.id) {
            R.id.bt_back -> finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_compass)
        // Keeps the display awake while this window is shown, so the dial does not go dark while
        // the user watches it.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        tv_lat_lng = findViewById(R.id.tv_lat_lng)
        tv_location = findViewById(R.id.tv_addr)
        findViewById<View>(R.id.bt_back).setOnClickListener(this)
        compassView = findViewById(R.id.compassView)

        sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
        sensorListener = object : SensorEventListener {
            override fun onSensorChanged(event: SensorEvent) {
                // For a TYPE_ORIENTATION event, values[0] is the azimuth in degrees around the
                // vertical axis; the other values are not used.
                val value = event.values[0]
                compassView.setValue(value)
            }

            override fun onAccuracyChanged(sensor: Sensor, i: Int) {}
        }
        // SENSOR_DELAY_GAME delivers readings faster than the default UI rate, which lets the dial
        // turn smoothly.
        sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(
                Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME)
        // Only the request is made here; the location lookup waits for the permission result
        // callback.
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), requestCode)
    }

    override fun onDestroy() {
        super.onDestroy()
        sensorManager.unregisterListener(sensorListener)
    }

    override fun onStart() {
        super.onStart()

    }

    override fun onStop() {
        super.onStop()

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == this.requestCode) {
            // An empty result array means the permission interaction was cancelled, so neither the
            // lookup nor the dialog happens.
            if (grantResults.isEmpty()) {
                return
            }
            // If the permission is granted, the location lookup starts; otherwise a dialog built
            // from the tips strings asks the user to enable the permission.
            if (PermissionPageManager.getInstance().allGranted(grantResults)) {
                requestLocation()
            } else {
                PermissionPageManager.getInstance()
                    .showPermissionDialog(this, getString(R.string.tips), getString(R.string.open_permission_tips),
                                          getString(R.string.go_now),
                                          getString(R.string.cancel))
            }
        }
    }

    /**
     * LocationHelper reports two things separately: onLocation fills the coordinate line and
     * onAddress fills the address text.
     */
    fun requestLocation() {
        LocationHelper.getInstance(this).locate(object: LocationHelper.LocationCallback {
            override fun onLocation(latitude: Double, longitude: Double) {
                // "%3.6f" prints six decimals with a minimum width of 3, so a latitude of 31.2304
                // becomes "31.230400".
                tv_lat_lng.text = StringBuffer(256)
                    .append(getString(R.string.latitude)).append(":")
                    .append("%3.6f".format(latitude))
                    .append("  ").append(getString(R.string.longitude)).append(":")
                    .append("%3.6f".format(longitude))
                    .append("  ").toString()
            }

            @SuppressLint("SetTextI18n")
            override fun onAddress(address: Address) {
                val countryName = address.countryName
                val adminArea = address.adminArea
                val locality = address.locality
                val subLocality = address.subLocality
                val featureName = address.featureName
                // Puts the country on the first line, then the admin area, locality, sub-locality
                // and feature name, separated by spaces.
                tv_location.text = StringBuffer(256)
                    .append(countryName).append("\n")
                    .append(adminArea).append(" ")
                    .append(locality).append(" ")
                    .append(subLocality).append(" ")
                    .append(featureName).toString()
            }
        })
    }

    companion object
}
