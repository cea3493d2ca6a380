/*
 * Runs the app's tool screens (ruler, protractor, compass, decibel meter, level, mirror, palette
 * and image picker) on Robolectric and checks what each one shows. The application's shadowed
 * system services stand in for the device: sensors are registered and fed events, a last known
 * location and granted permissions are set, and a shadowed MediaRecorder supplies a fixed
 * amplitude. Each test builds a fresh activity, drives it through touches, switches, permission
 * results or activity results, and then asserts on view text, visibility, colours or the strings
 * drawn onto a recording Canvas. Sensor tests register their sensor before building the activity,
 * then push events to every listener registered by then.
 */
package com.galsato.unitconverter.ui

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationManager
import android.media.MediaRecorder
import android.os.SystemClock
import android.provider.MediaStore.Images.Media as m
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import app.config.AppPreferences
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.appcompat.widget.Toolbar
import androidx.test.platform.app.InstrumentationRegistry
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.galsato.sdk.imagepicker.ui.ImagePickerActivity
import com.galsato.unitconverter.R
import com.galsato.unitconverter.ui.assistants.CompassActivity
import com.galsato.unitconverter.ui.assistants.DecibelActivity
import com.galsato.unitconverter.ui.assistants.LevelActivity
import com.galsato.unitconverter.ui.assistants.MirrorActivity
import com.galsato.unitconverter.ui.assistants.PaletteActivity
import com.galsato.unitconverter.ui.assistants.ProtractorActivity
import com.galsato.unitconverter.ui.assistants.RulerActivity
import com.kongzue.dialogx.R as DialogX
import picker.PickerConfig
import com.kyleduo.switchbutton.SwitchButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowSensor
import java.io.File
import java.util.concurrent.TimeUnit

/** A microphone that always hears amplitude 1000 (60 dB). */
@Implements(MediaRecorder::class)
class LoudMediaRecorder : ShadowMediaRecorder() {
    @Implementation
    protected fun getMaxAmplitude(): Int = 1000
}

/**
 * Every test builds its own activity, so no screen state carries over between tests.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceToolsTest {

    /**
     * Down time and event time are both now and metaState is 0. Sending through dispatchTouchEvent
     * lets the view's touch listener and onTouchEvent see the event, as with a real tap.
     */
    private fun touch(v: View, action: Int, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
    }

    /**
     * The sensor is registered on the shadow SensorManager so that a lookup by this type can
     * return it; it is returned so that send can address its events.
     */
    private fun addSensor(type: Int): Sensor {
        val sm = RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE) as SensorManager
        return ShadowSensor.newInstance(type).also { shadowOf(sm).addSensor(it) }
    }

    /**
     * The values go into the event in the order the sensor type defines, and the event is
     * delivered at once to each listener registered for this sensor.
     */
    private fun send(sensor: Sensor, vararg values: Float) {
        val sm = RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE) as SensorManager
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build())
    }

    @Test
    @Config(qualifiers = "mdpi")
    fun rulerReadsTheDraggedSliderInCentimetres() {
        val a = Robolectric.buildActivity(RulerActivity::class.java).setup().get()
        val ruler = a.findViewById<View>(R.id.ruler)
        // Two pixels inside the right edge, where the slider can be grabbed.
        val x = ruler.width - 2f
        // At mdpi this is 160, so the move is 160 px and the slider ends at 460 px: 460 / 160 ×
        // 2.54 = 7.3025, shown as "7.30 cm".
        val inch = ruler.resources.displayMetrics.ydpi
        touch(ruler, MotionEvent.ACTION_DOWN, x, 300f)
        touch(ruler, MotionEvent.ACTION_MOVE, x, 300f + inch)
        touch(ruler, MotionEvent.ACTION_UP, x, 300f + inch)
        // The slider was grabbed at 300 px and moved down one inch.
        assertEquals(String.format("%.2f cm", (300f + inch) / inch * 2.54), a.findViewById<TextView>(R.id.tv_slider_value).text)
    }

    @Test
    @Config(qualifiers = "mdpi")
    fun rulerReadingStaysWhenTheSliderIsGrabbedOffCentreAgain() {
        val a = Robolectric.buildActivity(RulerActivity::class.java).setup().get()
        val ruler = a.findViewById<View>(R.id.ruler)
        // Grabbing 20 px below the centre must not make the slider jump to the finger: the reading
        // has to stay at 300 / 160 × 2.54 = 4.7625, shown as "4.76 cm".
        val y = 300f + 20 // on the slider (centred at 300 px), below its centre
        // The second pass checks that a new grab also leaves the reading unchanged.
        repeat(2) {
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP))
                touch(ruler, action, ruler.width - 2f, y)
            assertEquals(String.format("%.2f cm", 300f / ruler.resources.displayMetrics.ydpi * 2.54),
                a.findViewById<TextView>(R.id.tv_slider_value).text)
        }
    }

    @Test
    @Config(qualifiers = "land-mdpi")
    fun rulerMarksEveryCentimetreAlongTheTopInLandscape() {
        val a = Robolectric.buildActivity(RulerActivity::class.java).setup().get()
        idle()
        val ruler = a.findViewById<View>(R.id.ruler)
        val texts = ArrayList<String>()
        // This Canvas subclass only collects the label strings passed to drawText; nothing is
        // painted.
        ruler.draw(object : Canvas(Bitmap.createBitmap(ruler.width, ruler.height, Bitmap.Config.ARGB_8888)) {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) { texts.add(text) }
        })
        // 470 px wide at 160 dpi is 7.46 cm: the top ruler is labelled 1 to 7 (the right one, 5.08 cm, 1 to 4).
        assertTrue(texts.toString(), texts.containsAll(listOf("5", "6", "7")))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun protractorShowsItsScaleAndTheCameraSwitchNeedsThePermission() {
        val a = Robolectric.buildActivity(ProtractorActivity::class.java).setup().get()
        val scale = a.findViewById<View>(R.id.img_protractor)
        val pixel = drawn(a)
        assertEquals(AppPreferences.currentTheme().primaryColor(), pixel(scale, scale.width / 2, scale.height / 2))
        val background = a.findViewById<View>(R.id.img_background)
        val switch = a.findViewById<SwitchButton>(R.id.bt_switch)
        switch.isChecked = true
        // Without the camera permission, switching on leaves the background showing.
        assertEquals(View.VISIBLE, background.visibility)
        // The switch is turned off first so that setting it on again is a change.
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
        // The first value is the azimuth: 130° falls in the south-east sector, so both the degree
        // label and "SE" should be drawn.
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
    fun compassAsksForLocationAndOnceGrantedShowsTheCoordinates() {
        val app = RuntimeEnvironment.getApplication()
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The provider and its last fix are set before the activity starts, so they are already
        // there when the activity asks for a location.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER,
            Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 39.9042; longitude = 116.4074; time = 1 })
        val a = Robolectric.buildActivity(CompassActivity::class.java).setup().get()
        val request = shadowOf(a).lastRequestedPermission
        // Only the coarse location permission is asked for.
        assertEquals(listOf(Manifest.permission.ACCESS_COARSE_LOCATION), request.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        // The shadow does not call back on its own, so the grant is delivered by hand using the
        // request's own code and permissions.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // Both coordinates are shown with six decimals, and each is followed by two spaces.
        assertEquals("Latitude:39.904200  Longitude:116.407400  ", a.findViewById<TextView>(R.id.tv_lat_lng).text.toString())
    }

    @Test
    @Config(shadows = [LoudMediaRecorder::class])
    fun decibelShowsTheLevelOfTheRecordedAmplitude() {
        val a = Robolectric.buildActivity(DecibelActivity::class.java).setup().get()
        // Runs the main-looper tasks that fall due within 150 ms. Because min and max are equal,
        // only one reading was taken in that window.
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS)
        // 20·log10(1000) = 60 dB; the meter moves from 40 a fifth of the way: 44.
        assertEquals("Min: 44", a.findViewById<TextView>(R.id.tv_minValue).text.toString())
        assertEquals("Max: 44", a.findViewById<TextView>(R.id.tv_maxValue).text.toString())
    }

    @Test
    fun levelShowsTheGravityReadingAndItsColour() {
        val gravity = addSensor(Sensor.TYPE_GRAVITY)
        val a = Robolectric.buildActivity(LevelActivity::class.java).setup().get()
        // Evaluated again at each assertion, so it returns the current colour. It assumes the
        // container's background is a ColorDrawable.
        val background = { (a.findViewById<View>(R.id.level_container).background as ColorDrawable).color }
        send(gravity, 0.03f, -0.04f, 9.81f)
        // Readings are shown with two decimals, so 3f later appears as "3.00".
        assertEquals("X: 0.03", a.findViewById<TextView>(R.id.tvX).text.toString())
        assertEquals("Y: -0.04", a.findViewById<TextView>(R.id.tvY).text.toString())
        assertEquals(Color.GREEN, background())
        // A slightly larger tilt changes the colour from green to orange; the large one in the
        // next step turns it black.
        send(gravity, 0.2f, 0.2f, 9.8f)
        assertEquals(ContextCompat.getColor(a, R.color.orange), background())
        send(gravity, 3f, 4f, 8f)
        assertEquals("X: 3.00", a.findViewById<TextView>(R.id.tvX).text.toString())
        assertEquals(Color.BLACK, background())
    }

    @Test
    fun mirrorWithNoCameraShowsNoPreview() {
        // Camera access is granted up front, so the activity goes straight to binding the camera
        // instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val a = Robolectric.buildActivity(MirrorActivity::class.java).setup().get()
        // CameraX starts with no camera on this host; the screen's bind then fails and it stays open.
        ProcessCameraProvider.getInstance(a).get(30, TimeUnit.SECONDS)
        ShadowLooper.idleMainLooper()
        val preview = a.findViewById<PreviewView>(R.id.viewFinder)
        assertEquals(0, preview.childCount)
        // An empty PreviewView with an IDLE stream means no camera was bound.
        assertEquals(PreviewView.StreamState.IDLE, preview.previewStreamState.value)
        assertFalse(a.isFinishing)
    }

    @Test
    fun mirrorAsksForTheCameraAndARefusalOffersTheSettings() {
        val a = Robolectric.buildActivity(MirrorActivity::class.java).setup().get()
        val request = shadowOf(a).lastRequestedPermission
        // Without the permission, the activity asks for it with request code 1000 as soon as it
        // starts.
        assertEquals(1000, request.requestCode)
        // Refusing makes the activity show a dialog whose message is the open_permission_tips
        // string.
        a.onRequestPermissionsResult(1000, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(a.getString(R.string.open_permission_tips), dialog.findViewById<TextView>(android.R.id.message).text.toString())
    }
    /**
     * Follows the full pick flow: a picture in the media store, the rationale dialog, the
     * permission grant, the picker activity, the result handed back, and a tap on the colour
     * wheel.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun paletteShowsTheHexOfAColourPickedFromAnImageInThePicker() {
        // A one-colour picture saved to the media store, as a camera or another app saves one. The
        // store holds no size for it, so the picker reads the size from the file (drawn natively).
        val app = RuntimeEnvironment.getApplication()
        // The row gets only a name and a MIME type; the store chooses the file path.
        val uri = app.contentResolver.insert(m.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(m.DISPLAY_NAME, "sky.png")
            put(m.MIME_TYPE, "image/png")
        })!!
        // The DATA column gives the path the store assigned, and the picture is written there.
        val file = app.contentResolver.query(uri, arrayOf(m.DATA), null, null, null)!!.use { it.moveToFirst(); File(it.getString(0)) }
        // The assigned directory may not exist yet, so it is created before writing.
        file.parentFile!!.mkdirs()
        file.outputStream().use {
            // A 40 × 40 PNG filled with a single colour, so any pixel the wheel samples has red
            // 0x33, green 0x66 and blue 0xFF.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(0x33, 0x66, 0xFF)) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true) // as after a user's taps
        val palette = Robolectric.buildActivity(PaletteActivity::class.java).setup().get()
        // Sends the pick menu action as if its toolbar item had been tapped.
        palette.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_pick, 0)
        // The palette explains why it needs the storage, then asks; the user grants what it asks for.
        ShadowLooper.idleMainLooper()
        // Clicks the positive button of the rationale dialog, which triggers the real permission
        // request.
        palette.window.decorView.findViewById<View>(DialogX.id.btn_selectPositive).performClick()
        val asked = shadowOf(palette).lastRequestedPermission
        shadowOf(palette).nextStartedActivityForResult // the system's permission prompt, answered here
        // Grants whatever permissions were asked for and returns a GRANTED result for each one, so
        // the test does not depend on which storage permissions this API level uses.
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        palette.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        ShadowLooper.idleMainLooper()
        // The activity the palette starts for a result is the picker; its intent is reused below.
        val request = shadowOf(palette).nextStartedActivityForResult
        // Image loading runs inline, so the list is filled before the next idle returns.
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        val picker = Robolectric.buildActivity(ImagePickerActivity::class.java, request.intent).setup().get()
        ShadowLooper.idleMainLooper()
        picker.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0).performClick()
        // The picker's result code and intent are passed back with the original request intent, so
        // the palette matches them to its own request.
        shadowOf(palette).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        ShadowLooper.idleMainLooper()
        val wheel = palette.findViewById<View>(R.id.colorPickerView)
        touch(wheel, MotionEvent.ACTION_DOWN, wheel.width / 2f, wheel.height / 2f)
        touch(wheel, MotionEvent.ACTION_UP, wheel.width / 2f, wheel.height / 2f)
        ShadowLooper.idleMainLooper()
        // Written as alpha then RGB: FF for the opaque alpha, followed by 33, 66 and FF.
        assertEquals("FF3366FF", palette.findViewById<TextView>(R.id.et_hex_code).text.toString())
    }

    @Test
    fun pickerWithoutStorageAccessAsksForItAndThenListsThePictures() {
        val app = RuntimeEnvironment.getApplication()
        // Only a media-store row is inserted, without writing any image data.
        app.contentResolver.insert(m.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(m.DISPLAY_NAME, "sky.png")
            put(m.MIME_TYPE, "image/png")
        })
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        // The picker reads its filter from the "filterType" extra; the default config is passed
        // here.
        val intent = Intent(app, ImagePickerActivity::class.java).putExtra("filterType", PickerConfig.defaultConfig())
        val picker = Robolectric.buildActivity(ImagePickerActivity::class.java, intent).setup().get()
        // Without storage access, the picker asks for it as soon as it starts.
        val asked = shadowOf(picker).lastRequestedPermission
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        picker.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        ShadowLooper.idleMainLooper()
        // One item in the list matches the single row inserted above.
        assertEquals(1, picker.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun paletteBackButtonStandsOutOnItsToolbar() {
        val a = Robolectric.buildActivity(PaletteActivity::class.java).setup().get()
        val toolbar = a.findViewById<Toolbar>(R.id.toolbar)
        // The only ImageButton among the toolbar's children is the back button; single() fails if
        // there are none or several.
        val back = (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<ImageButton>().single()
        val pixel = drawn(a)
        // Sampled one pixel below the top edge in the middle of the toolbar, which gives the
        // colour behind the button.
        val behind = pixel(toolbar, toolbar.width / 2, 1)
        // The test passes if at least one pixel along the button's middle row scores above 300
        // against that colour using contrast().
        assertTrue((0 until back.width).any { x -> contrast(pixel(back, x, back.height / 2), behind) > 300 })
    }
}
