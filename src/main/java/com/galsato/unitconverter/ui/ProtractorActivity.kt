/*
 * Shows a protractor over either a still background image or a live camera preview, toggled by a
 * switch. Turning the switch on hides the image and opens the camera, asking for camera permission
 * first when it is not granted. The permission result, onResume and the switch all lead to
 * openCamera. openCamera needs the SurfaceTexture saved by onSurfaceTextureAvailable and does
 * nothing before it exists. The single camera field is released on pause, when the switch turns
 * off and when the texture is destroyed.
 */
package com.galsato.unitconverter.ui

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.os.Bundle
import android.util.Log
import android.view.TextureView
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.Switch
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import base.unit.app.camera.CameraHolder
import base.unit.app.util.ClipboardUtil
import base.unit.app.util.PermissionHelper
import com.galsato.unitconverter.R
import com.galsato.unitconverter.view.AspectTextureView
import java.io.IOException

class ProtractorActivity : BaseParallaxActivity(), TextureView.SurfaceTextureListener {

  companion object {
    /**
     * Request code matched in onRequestPermissionsResult to pick out this camera request.
     */
    private const val REQUEST_CAMERA_PERMISSION = 0x3E8
  }

  // 摄像头实例
  private var camera: Camera? = null
  /**
   * Set only by onSurfaceTextureAvailable; openCamera checks isInitialized before using it.
   */
  lateinit var mSurfaceTexture: SurfaceTexture

  lateinit var img_background: ImageView
  lateinit var mSwitch: Switch
  lateinit var mPreview: AspectTextureView

  private fun initViews() {
    img_background = findViewById(R.id.img_background)
    mSwitch = findViewById(R.id.bt_switch)
    mPreview = findViewById<View>(R.id.preview) as AspectTextureView

    img_background.visibility = View.VISIBLE

    findViewById<View>(R.id.btnBack).setOnClickListener { finish() }

    val listener: CompoundButton.OnCheckedChangeListener =
      CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        if (isChecked) {
          img_background.visibility = View.INVISIBLE
          // Without permission, the camera opens later from onRequestPermissionsResult once
          // permission is granted.
          if (ContextCompat.checkSelfPermission(
              this,
              Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
          ) {
            ActivityCompat.requestPermissions(
              this, arrayOf(Manifest.permission.CAMERA),
              REQUEST_CAMERA_PERMISSION
            )
          } else {
            // 权限已授予，直接打开摄像头
            openCamera()
          }
        } else {
          img_background.visibility = View.VISIBLE
          releaseCamera()
        }
      }
    mSwitch.setOnCheckedChangeListener(listener)

    // 初始化预览视图
    mPreview.setSurfaceTextureListener(this)
  }

  private fun openCamera() {
    // Before the preview surface exists there is nothing to draw to, so the call returns and the
    // camera stays closed.
    if (!::mSurfaceTexture.isInitialized) {
      return
    }

    // Releasing first keeps at most one camera held, since the switch, onResume and the permission
    // result can each call this.
    if (camera != null) {
      releaseCamera()
    }

    // A null result leaves camera null, and nothing opens.
    camera = CameraHolder.open()
    if (camera == null) {
      return
    }

    try {
      // 设置预览方向
      camera?.let {
        // Rotates the preview by 90 degrees; the parameters are read and written back unchanged.
        it.setDisplayOrientation(90)
        val parameters = it.parameters
        it.parameters = parameters
        try {
          // 设置预览纹理
          it.setPreviewTexture(mSurfaceTexture)

          // 开始预览
          it.startPreview()
        } catch (ioe: IOException) {
          Log.e(
            logTag,
            "Surface texture is unavailable or unsuitable" + ioe.message
          )
          // On this path the camera stays assigned but shows no preview, until the next
          // releaseCamera frees it.
          return
        }
      }
    } catch (e: java.lang.Exception) {
      e.printStackTrace()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_protractor)
    initViews()
  }

  override fun setupBeforeCreate() {
    ClipboardUtil.setupWindow(this)
  }

  override fun onDestroy() {
    super.onDestroy()
  }

  override fun onPause() {
    super.onPause()
    releaseCamera()
  }

  /**
   * 处理权限
   */
  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // Results for other request codes are only passed to the superclass.
    if (requestCode == Companion.REQUEST_CAMERA_PERMISSION) {
      // An empty result means the request ended without a choice, so nothing opens.
      if (grantResults.isEmpty()) {
        Log.d(logTag, "user interaction was cancelled.")
        return
      }
      if (PermissionHelper.instance.isAllGranted(grantResults) == true) {
        openCamera()
      } else {
        val tips = getString(R.string.open_permission_tips)
        // When permission is refused, a tip explains that it is needed.
        PermissionHelper.instance.showTips(this, tips)
      }
    }
  }

  override fun onRestart() {
    super.onRestart()
    // Finds the views and sets the listeners again on every restart.
    initViews()
  }

  override fun onResume() {
    super.onResume()
    // Reopens the preview that onPause released, but only if the switch is still on and permission
    // is held.
    if (mSwitch.isChecked && ContextCompat.checkSelfPermission(
        this,
        Manifest.permission.CAMERA
      ) == PackageManager.PERMISSION_GRANTED
    ) {
      openCamera()
    }
  }

  override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
    mSurfaceTexture = surfaceTexture
  }

  override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
    Log.d(logTag, "surface销毁：" + false)
    // 确保在SurfaceTexture销毁前释放相机
    releaseCamera()
    // Returning false leaves releasing the texture to the app instead of the TextureView.
    return false
  }

  override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
    Log.d(logTag, "视频尺寸改变：" + false + " | " + width + " | " + height)
  }

  override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
    // 当SurfaceTexture的内容更新时调用，可在此处理帧更新逻辑
  }

  private fun releaseCamera() {
    // Clears the preview callback and stops the preview before release. Any exception is
    // swallowed, so teardown from onPause and the listeners never throws.
    try {
      camera?.let {
        it.setPreviewCallback(null)
        it.stopPreview()
        it.release()
        camera = null
      }
    } catch (_: java.lang.Exception) {

    }
  }
}
