/*
 * Shows the back camera's live preview as a mirror, with a slider that zooms it. onCreate builds
 * the views, then either starts the camera at once if camera permission is already held or asks
 * for it with request code 1000. onRequestPermissionsResult matches that code and starts the
 * camera once permission is granted. startCamera binds a preview and a capture use case to this
 * activity's lifecycle and keeps the returned Camera. applyZoom reads that Camera on every slider
 * change, so the slider does nothing until binding succeeds.
 */
package com.galsato.unitconverter.ui.assistants

import android.Manifest
import android.os.Bundle
import android.view.View
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.util.PermissionPageManager
import app.util.SystemUtil
import com.google.common.util.concurrent.ListenableFuture
import com.galsato.sdk.uicommon.BaseParallaxActivity
import com.galsato.unitconverter.R
import com.galsato.unitconverter.view.UniversalSlider

/**
 * 镜子辅助工具，利用手机后置摄像头作镜子，支持缩放。
 *
 */
class MirrorActivity: BaseParallaxActivity(), View.OnClickListener {

    companion object {
        private const val TAG = "MirrorActivity"
        private val CAMERA_PERMISSIONS = arrayOf(
            Manifest.permission.CAMERA
        )
    }

    private lateinit var slider: UniversalSlider
    private lateinit var previewView: PreviewView
    /**
     * Stays null until bindToLifecycle returns, and stays null if startup throws; applyZoom
     * reaches it only through a safe call.
     */
    private var camera: Camera? = null
    private var imageCapture: ImageCapture? = null
    private var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>? = null

    override fun onPreCreate() {
        SystemUtil.applyWindowStyle(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mirror)
        initViews()
        if(PermissionPageManager.getInstance()
                .hasAllPermissions(this, *CAMERA_PERMISSIONS)){
            startCamera()
        } else {
            // The same code 1000 must be matched in onRequestPermissionsResult, or a grant never
            // starts the camera.
            ActivityCompat.requestPermissions(this, CAMERA_PERMISSIONS, 1000)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onRestart() {
        super.onRestart()
        // Each return from the stopped state looks up the views again, sets the slider listener
        // again and stores a fresh provider future in the field.
        initViews()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.bt_back->{
                finish()
            }
        }
    }

    private fun initViews(){
        slider = findViewById(R.id.slider)
        slider.mListener  = object :UniversalSlider.OnValueChangeListener{
            override fun onValueChange(value: Float) {
                applyZoom(value)
            }
        }
        previewView = findViewById(R.id.viewFinder)
        findViewById<View>(R.id.bt_back).setOnClickListener(this)
        cameraProviderFuture = ProcessCameraProvider.getInstance(this)
    }

    /**
     * 启动摄像头预览
     */
    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)

        // The listener runs on the main executor only after the provider future has completed, so
        // get() returns without blocking and the preview surface is set on the UI thread.
        cameraProviderFuture.addListener({
            // Any exception from get() or from binding is swallowed and leaves camera null, so no
            // preview appears and the slider has no effect.
            try {
                // 获取相机提供者
                val cameraProvider = cameraProviderFuture.get()

                // 第 1 步：在这里设置预览界面
                val preview = Preview.Builder()
                    .build()
                    .also {photosView->
                        photosView.setSurfaceProvider(previewView.surfaceProvider)
                    }

                // 第 2 步：先解除所有相机绑定
                cameraProvider.unbindAll()

                // 第 3 步：真正启用相机
                val capture = ImageCapture.Builder().build()
                imageCapture = capture
                // Binding to this activity's lifecycle lets CameraX open and close the back camera
                // as the activity starts and stops, which is why onPause and onDestroy make no
                // camera calls.
                camera = cameraProvider.bindToLifecycle(this,
                    CameraSelector.DEFAULT_BACK_CAMERA, preview, capture)
            } catch (e: Exception) {
                // 相机启动失败时忽略
            }

        }, ContextCompat.getMainExecutor(this))
    }


    private fun applyZoom(ratio:Float){
        camera?.run {
            // Clamps the slider value to the 0..1 range that setLinearZoom takes, from minimum to
            // maximum zoom: 1.4 becomes 1, -0.2 becomes 0 and 0.5 passes through unchanged.
            val zoomRatio = if(ratio>1) 1F else if(ratio<0) 0F else ratio
            this.getCameraInfo().getZoomState()
            this.getCameraControl().setLinearZoom(zoomRatio)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if(requestCode==1000){
            // The result arrays are empty when the request is interrupted, so in that case nothing
            // is started and no dialog is shown.
            if (grantResults.isEmpty()) {
                return
            }
            val permissionPageManager = PermissionPageManager.getInstance()
            if (permissionPageManager.allGranted(grantResults)) {
                startCamera()
            } else {
                // On denial, a dialog built from the tips, open_permission_tips, go_now and cancel
                // strings appears, and the camera is not started.
                permissionPageManager.showPermissionDialog(
                    this,
                    getString(R.string.tips),
                    getString(R.string.open_permission_tips),
                    getString(R.string.go_now),
                    getString(R.string.cancel)
                )
            }
        }
    }



}
