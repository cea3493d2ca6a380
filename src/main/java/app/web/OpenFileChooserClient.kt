/*
 * WebChromeClient that forwards every file chooser request to the given FileChooserCallback,
 * passing the WebView's result callback and an empty value.
 */
package app.web

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

abstract class OpenFileChooserClient(private val callback: FileChooserCallback) : WebChromeClient() {
    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        callback.onFileChosen(filePathCallback, "")
        // Returning true means the callback owner must later call filePathCallback.onReceiveValue.
        return true
    }

    interface FileChooserCallback {
        fun onFileChosen(filePathCallback: ValueCallback<*>?, value: String?)
    }
}
