/*
 * Hosts a WebView that loads a fixed home page, shows load progress in a bar and shows an error
 * layout when the main page fails or its title looks like an error. When the page asks for a file,
 * the chrome client passes the WebView's callback to onFileChosen. That method stores the callback
 * in a field and opens a dialog offering album or camera. The chosen activity runs, and
 * onActivityResult hands the resulting Uri to the stored callback. A cancelled dialog, a non-OK
 * result and a null Uri all go through resetFileCallbacks, which answers the page with null and
 * clears the field.
 */
package com.galsato.unitconverter.ui.setting

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.galsato.sdk.uicommon.BaseActivity
import com.galsato.unitconverter.R

import imagepicker.ImagePickerHelper
import app.web.OpenFileChooserClient
import app.util.WebViewConfigurator

class WebActivity : BaseActivity(), OpenFileChooserClient.FileChooserCallback {

    companion object {
        const val TAG = "WebActivity"
        /**
         * Both request codes share one branch in onActivityResult; only the camera code also
         * triggers the media scan broadcast.
         */
        const val ALBUM_REQUEST_CODE = 0
        const val CAMERA_REQUEST_CODE = 1
    }

    lateinit var pb_web: ProgressBar
    lateinit var mWebView: WebView
    lateinit var mErrorView: View
    private var uploadCallback: ValueCallback<Uri>? = null
    /**
     * Pending answer to the page's file request, set by onFileChosen and cleared right after it
     * receives a value.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Kept so onActivityResult can give ImagePickerHelper the same intent that started the picker,
     * along with the returned data.
     */
    private var captureIntent: Intent? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_web
    }

    private fun initToolbar2() {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.bt_back_selector)
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white))

        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.setText(R.string.app_name)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initToolbar2()
        pb_web = findViewById<ProgressBar>(R.id.pb_web)
        mErrorView = findViewById(R.id.load_error_layout)
        mWebView = findViewById<WebView>(R.id.webview)
        WebViewConfigurator.configureWebView(mWebView, null)
        mWebView.webChromeClient = object : OpenFileChooserClient(this) {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                pb_web.progress = newProgress
                // Reaching 100 hides the bar, and any lower value shows it again, so each new
                // navigation brings the bar back.
                if (newProgress >= 100) pb_web.visibility = View.INVISIBLE
                else pb_web.visibility = View.VISIBLE
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                // Matches substrings, so a title such as "Top 500" also shows the error layout.
                if (title.contains("404") || title.contains("500") || title.lowercase().contains("error")) {
                    mErrorView.visibility = View.VISIBLE
                }
            }
        }
        mWebView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            }

            override fun onPageFinished(view: WebView, url: String) {
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                super.onReceivedError(view, request, error)
                // Failures of subresources such as images or scripts are ignored; only a failed
                // main document replaces the page.
                if (!request.isForMainFrame) return
                view?.loadUrl("about:blank") // 避免出现默认的错误界面
                mErrorView.visibility = View.VISIBLE
            }


            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Loading the URL here and returning true keeps every link inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url)
                return true
            }

            // Legacy overload that takes an error code; unlike the request-based overload above,
            // it does not filter by main frame.
            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String,
                failingUrl: String
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                view?.loadUrl("about:blank")
                mErrorView.visibility = View.VISIBLE
            }

            override fun onLoadResource(view: WebView, url: String) {
            }
        }

        val homeUrl = "http://unit-home.example/index.html"
        mWebView.loadUrl(homeUrl)
    }

    /**
     * 拦截手机返回键,以免直接退出app,而是webview返回上一页面
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back steps through the WebView history first; only when there is no history left does
        // the activity handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Runs when the dialog is cancelled by back or an outside touch; answering null lets the page
     * open the chooser again later.
     */
    fun onChooserCancel(di: DialogInterface) {
        resetFileCallbacks()
    }

    fun onChooserItemClick(di: DialogInterface, which: Int) {
        // which is the index into the dialog items: 0 opens the album, 1 the camera. Any other
        // index dismisses and cancels the dialog, which fires the cancel listener and so the
        // reset.
        when (which) {
            0 -> {
                captureIntent = ImagePickerHelper.createAlbumIntent()
                startActivityForResult(captureIntent!!, ALBUM_REQUEST_CODE)
            }

            1 -> {
                captureIntent = ImagePickerHelper.createCameraIntent(this)
                startActivityForResult(captureIntent!!, CAMERA_REQUEST_CODE)
            }

            else -> {
                di.dismiss()
                di.cancel()
            }
        }
    }

    /**
     * 调用系统的图片选择器
     */
    override fun onFileChosen(filePathCallback: ValueCallback<Array<Uri>>, acceptType: String) {
        // The stored callback stays pending while the dialog and the picker activity are open,
        // until onActivityResult or resetFileCallbacks answers it.
        this.filePathCallback = filePathCallback
        showImageChooser()
    }

    fun showImageChooser() {
        val builder = AlertDialog.Builder(this)
        builder.setOnCancelListener { onChooserCancel(it) }
        builder.setTitle("选择一张人脸图片")
        val items = arrayOf<CharSequence>("相册", "拍照")
        // Clicking an item does not cancel the dialog, so the callback is left for
        // onActivityResult to answer.
        builder.setItems(items) { dialog, which -> onChooserItemClick(dialog, which) }
        builder.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A non-OK result, such as backing out of the camera, answers null whatever the request
        // code.
        if (resultCode != RESULT_OK) {
            resetFileCallbacks()
            return
        }

        if (requestCode == CAMERA_REQUEST_CODE || requestCode == ALBUM_REQUEST_CODE) {
            try {
                // With nothing pending there is no one to receive a Uri, so it is not resolved.
                if (uploadCallback == null && filePathCallback == null) {
                    return
                }
                val result = ImagePickerHelper.getResultUri(this, captureIntent, data)
                if (result == null) {
                    resetFileCallbacks()
                    return
                }

                ImagePickerHelper.getTempCameraFile(this, captureIntent, data)
                // Each callback is nulled right after delivery, so a later resetFileCallbacks
                // cannot answer it a second time.
                if (uploadCallback != null) {
                    uploadCallback?.onReceiveValue(result)
                    uploadCallback = null
                }

                if (filePathCallback != null) {
                    // The multi-file callback takes an array, so the single picked Uri is wrapped
                    // in a one-element array.
                    filePathCallback?.onReceiveValue(arrayOf<Uri>(result))
                    filePathCallback = null
                }

                if (requestCode == CAMERA_REQUEST_CODE) {
                    // 通知媒体库扫描新拍摄的图片
                    sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", result))
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Answers each pending callback with null, meaning nothing was chosen. The null checks and
     * clearing make repeated calls do nothing.
     */
    fun resetFileCallbacks() {
        if (uploadCallback != null) {
            uploadCallback?.onReceiveValue(null)
            uploadCallback = null
        }
        if (filePathCallback != null) {
            filePathCallback?.onReceiveValue(null)
            filePathCallback = null
        }
    }

}
