/*
 * Gets one position for the caller: the newest cached fix among the enabled providers, or else a
 * single fresh fix from the first enabled provider, delivered on the main looper. deliver reports
 * the coordinates at once, then looks up the address on a background thread and posts it back to
 * the main thread.
 */
package app.util

import android.annotation.SuppressLint
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper

/**
 * One-shot location: the last known fix (or the next one), then its address from the Geocoder.
 * The caller holds the location permission.
 */
class LocationHelper private constructor(context: Context) {
    /**
     * Only the application context is kept, so the process-wide singleton holds no activity.
     */
    private val context: Context = context.applicationContext

    interface LocationCallback {
        fun onLocation(latitude: Double, longitude: Double)
        fun onAddress(address: Address)
    }

    @SuppressLint("MissingPermission")
    fun locate(callback: LocationCallback) {
        // Without a location service the call ends quietly, and neither callback ever runs.
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return
        val providers = manager.getProviders(true)
        // Among the cached fixes of all enabled providers, the one with the latest time wins; for
        // example, a GPS fix newer than a network fix is chosen.
        val last = providers.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        if (last != null) {
            deliver(last, callback)
            return
        }
        val provider = providers.firstOrNull() ?: return
        manager.requestSingleUpdate(provider, object : LocationListener {
            override fun onLocationChanged(location: Location) = deliver(location, callback)
            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
            override fun onProviderEnabled(provider: String) {}
            override fun onProviderDisabled(provider: String) {}
        }, Looper.getMainLooper())
    }

    private fun deliver(location: Location, callback: LocationCallback) {
        callback.onLocation(location.latitude, location.longitude)
        // When no Geocoder backend exists, only onLocation is called.
        if (!Geocoder.isPresent()) return
        val main = Handler(Looper.getMainLooper())
        Thread {
            try {
                @Suppress("DEPRECATION")
                val address = Geocoder(context).getFromLocation(location.latitude, location.longitude, 1)?.firstOrNull()
                // onAddress runs only when the lookup returns an address; an empty result or an
                // exception means it is never called.
                if (address != null) main.post { callback.onAddress(address) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }.start()
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: LocationHelper? = null

        /**
         * The first context passed creates the instance; contexts passed later are ignored.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): LocationHelper =
            instance ?: LocationHelper(context).also { instance = it }
    }
}
