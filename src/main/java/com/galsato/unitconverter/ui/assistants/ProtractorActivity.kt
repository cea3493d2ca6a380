/*
 * Shows a protractor image over either a static background image or a live back-camera preview,
 * chosen by a switch. Turning the switch on checks the CAMERA permission: if it is held, the
 * background is hidden and startCamera runs; if not, a confirm dialog leads into a PermissionX
 * request. startCamera can only attach the preview once the TextureView has handed this activity
 * its SurfaceTexture through the listener callbacks. The camera is released in onPause, when the
 * switch is turned off, and when the surface is destroyed; onResume reopens it if the switch is
 * still on.
 */
package com.galsato.unitconverter.ui.assistants

import android.Manifest
import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.os.Bundle
import android.util.Log
import android.view.TextureView
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import app.media2.CameraHelper
import com.kyleduo.switchbutton.SwitchButton
import com.galsato.sdk.uicommon.BaseParallaxActivity
import com.galsato.unitconverter.R
import com.galsato.unitconverter.view.AspectTextureView
import com.permissionx.guolindev.PermissionX
import app.config.AppPreferences
import dialog.ConfirmDialog
import app.util.PermissionUtils
import app.util.SystemUtil
import java.io.IOException

class ProtractorActivity : BaseParallaxActivity(), TextureView.SurfaceTextureListener {

    /**
     * Visible while the live preview is off and made invisible just before the camera starts, so
     * only one backdrop shows behind the protractor.
     */
    @SuppressLint("StaticFieldLeak")
    lateinit var backgroundImage: ImageView
    lateinit var protractorImage: ImageView
    lateinit var switchButton: SwitchButton
    lateinit var backButton: ImageButton

    /**
     * Read once when the activity is constructed; applyTheme tints from this value on every
     * resume.
     */
    private var theme = AppPreferences.currentTheme()
    /**
     * Assigned only in onSurfaceTextureAvailable; startCamera checks isInitialized before using
     * it.
     */
    lateinit var surfaceTexture: SurfaceTexture
    /**
     * Null whenever no camera is open; releaseCamera sets it back to null after a successful
     * release.
     */
    private var camera: Camera? = null
    lateinit var preview: AspectTextureView

    override fun onPreCreate() {
        SystemUtil.setFullScreen(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_protractor)
        // initViews binds the views, installs the switch and back-button listeners and registers
        // this activity as the preview's surface listener.
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    @Override
    override fun onPause() {
        super.onPause()
        // Frees the camera whenever the activity leaves the foreground; onResume opens it again if
        // the switch is still checked.
        releaseCamera()
    }

    @Override
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

    }

    override fun onRestart() {
        super.onRestart()
        // Runs initViews again, rebinding the same layout's views and replacing their listeners.
        initViews()
    }

    @Override
    override fun onResume() {
        super.onResume()
        applyTheme()
        // The camera restarts only when the switch is checked and the permission is held; without
        // a surface texture startCamera still returns at once.
        if (switchButton.isChecked && PermissionUtils.hasPermissions(this, listOf(Manifest.permission.CAMERA))) {
            startCamera()
        }
    }

    private fun initViews() {
        backgroundImage = findViewById<ImageView>(R.id.img_background)
        protractorImage = findViewById<ImageView>(R.id.img_protractor)
        backButton = findViewById<ImageButton>(R.id.bt_back)
        switchButton = findViewById<SwitchButton>(R.id.bt_switch)
        preview = findViewById<AspectTextureView>(R.id.preview)

        // The background starts visible and is hidden only on a path that goes on to call
        // startCamera.
        backgroundImage.visibility = View.VISIBLE

        findViewById<View>(R.id.bt_back).setOnClickListener { finish() }

        // Checked without permission opens the explanation dialog instead of the camera; the
        // dialog unchecks the switch again if permission is refused.
        switchButton.setOnCheckedChangeListener { _, isChecked ->
            when (isChecked) {
                true -> {
                    //开启
                    if (PermissionUtils.hasPermissions(this, listOf(Manifest.permission.CAMERA))) {
                        backgroundImage.visibility = View.INVISIBLE
                        startCamera()
                    } else {
                        showCameraPermissionDialog()
                    }
                }
                else -> {
                    //关闭
                    backgroundImage.visibility = View.VISIBLE
                    releaseCamera()
                }
            }
        }

        // This registration is the only route by which surfaceTexture gets set.
        preview.surfaceTextureListener = this
    }

    /**
     * Tints the protractor, back button and switch with the theme's primary colour; called from
     * onResume.
     */
    fun applyTheme() {
        protractorImage.imageTintList = ColorStateList.valueOf(theme.primaryColor())
        backButton.imageTintList = ColorStateList.valueOf(theme.primaryColor())
        switchButton.setTintColor(theme.primaryColor())
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        // Kept so that startCamera has a preview target; until this fires, startCamera does
        // nothing.
        this.surfaceTexture = surface
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        Log.i(TAG, "视频尺寸改变：false | $width | $height")
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        Log.i(TAG, "surface销毁：false")
        // The preview target is gone, so the camera is closed here.
        releaseCamera()
        return false
    }

    fun startCamera() {
        // With no surface to draw into, the call is a no-op.
        if (!::surfaceTexture.isInitialized) return

        // Any camera that is already open is released first, so the back camera is never opened
        // twice.
        if (camera != null) {
            releaseCamera()
        }

        camera = CameraHelper.INSTANCE.openBackCamera()
        // If no back camera can be opened, the call ends with nothing started.
        if (camera == null) return
        try {
            // Rotates the preview image 90 degrees clockwise for display.
            camera!!.setDisplayOrientation(90)

            val parameters = camera!!.parameters
            camera!!.parameters = parameters
            try {
                // The preview target has to be set before startPreview. If this throws, the error
                // is logged and the camera stays open without a preview until the next
                // releaseCamera.
                camera!!.setPreviewTexture(surfaceTexture)
                camera!!.startPreview()
            } catch (ioe: IOException) {
                Log.i(TAG, "Surface texture is unavailable or unsuitable" + ioe.message)
            }
        } catch (e: Exception) {
            // Any other failure while configuring the camera is printed.
            e.printStackTrace()
        }
    }

    /**
     * Does nothing when no camera is open, so onPause, switch-off and surface destruction can all
     * call it. It clears the preview callback, stops the preview and then releases the camera;
     * camera is reset to null only if all three steps succeed.
     */
    fun releaseCamera() {
        if (camera != null) {
            try {
                camera!!.setPreviewCallback(null) //禁止回调预览
                camera!!.stopPreview()    //停止预览
                camera!!.release()        //释放camera
                camera = null
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Explains first with the app's own dialog, and only OK starts the system request. On the
     * request, PermissionX's reason dialog covers denied permissions; a full grant hides the
     * background and starts the camera. A refusal, or Cancel here, unchecks the switch so it
     * matches the closed camera.
     */
    fun showCameraPermissionDialog() {
        val permissionDialog = ConfirmDialog(
            getString(R.string.tips),
            getString(R.string.open_camera_permission),
            getString(R.string.ok),
            getString(R.string.cancel)
        )
        permissionDialog.setStyle(0)
        permissionDialog.setOkButton { dialog, _ ->
            dialog.dismiss()
            PermissionX.init(this)
                .permissions(Manifest.permission.CAMERA)
                .onExplainRequestReason { scope, deniedList ->
                    scope.showRequestReasonDialog(
                        deniedList,
                        getString(R.string.open_camera_permission),
                        getString(R.string.ok),
                        getString(R.string.cancel)
                    )
                }
                .request { allGranted, _, _ ->
                    if (allGranted) {
                        backgroundImage.visibility = View.INVISIBLE
                        startCamera()
                    } else {
                        switchButton.isChecked = false
                    }
                }
            true
        }
        permissionDialog.setCancelButton { dialog, _ ->
            dialog.dismiss()
            switchButton.isChecked = false
            true
        }

        permissionDialog.show()
    }

    companion object {
        /**
         * Tag used for this activity's log lines.
         */
        val TAG = ProtractorActivity::class.java.simpleName
    }
}
