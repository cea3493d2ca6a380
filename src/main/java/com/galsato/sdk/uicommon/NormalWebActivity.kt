/*
 * Shows one web page in a WebView inside a themed activity that is opened through the companion's
 * start helpers, which pack a URL and a title into intent extras. onCreate calls initViews first,
 * then reads the URL extra and loads it, because the WebView and its clients must exist before the
 * load. Load progress drives the progress bar, and at 100 the back and forward buttons are
 * refreshed from the WebView's history. Button clicks move through that history. An SSL error
 * holds the load until the user picks continue or cancel in a confirm dialog.
 */
package com.galsato.sdk.uicommon

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.LayerDrawable
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.ProgressBar
import com.galsato.sdk.uicommon.business.CommonSdk
import theme.ThemeHelper
import dialog.ConfirmDialog

class NormalWebActivity : BaseActivity(), View.OnClickListener {

    /**
     * These lateinit views are assigned only in initViews, so reading any of them before onCreate
     * has run throws UninitializedPropertyAccessException.
     */
    private lateinit var webView: WebView
    lateinit var ibGoBack: ImageButton
    lateinit var ibGoForward: ImageButton
    lateinit var progressBar: ProgressBar

    override fun getLayoutId(): Int {
        return R.layout.uicommon_activity_normal_web
    }

    /**
     * This reads progressBar, so it relies on initViews having already assigned it; an earlier
     * call fails on the lateinit access.
     */
    override fun applyPrimaryColor() {
        super.applyPrimaryColor()
        val color = primaryColor()
        // Tints layer 2 of the progress drawable
        ThemeHelper.applyProgressTint(color, progressBar.progressDrawable as? LayerDrawable, 2)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initViews() {
        val title = intent.getStringExtra(TITLE_EXTRA)
        // The title is applied only when it is non-null and non-empty; otherwise tvTitle keeps
        // whatever text it already has.
        if (title.isNullOrEmpty().not()) tvTitle.text = title
        toolbar.inflateMenu(R.menu.uicommon_toolbar_close)
        // The listener returns true for every menu item, so every click counts as consumed, not
        // only the close action.
        toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_close-> finish()
            }
            true
        }
        ibGoBack = findViewById(R.id.ib_goback)
        ibGoForward = findViewById(R.id.ib_goforward)
        ibGoBack.setOnClickListener(this)
        ibGoForward.setOnClickListener(this)
        // Both buttons start selected but still enabled until the first finished load calls
        // updateNavButtons, which is why onClick checks the history again.
        ibGoBack.isSelected = true
        ibGoForward.isSelected = true
        progressBar = findViewById(R.id.progress_bar)
        webView = findViewById(R.id.webView)
        webView.settings.also { settings ->
            settings.javaScriptEnabled = true
            settings.cacheMode = WebSettings.LOAD_DEFAULT
            settings.useWideViewPort = true
            settings.loadsImagesAutomatically = true
            settings.domStorageEnabled = true
            settings.defaultTextEncodingName = "UTF-8" //设置默认编码
            settings.databaseEnabled = true
            settings.setGeolocationEnabled(true) //是否使用地理位置
            settings.displayZoomControls = false //展示缩放控件
            settings.setSupportMultipleWindows(false) //不支持多窗口，新窗口链接在当前页打开
        }
        // In compatibility mode an https page may load only some http subresources.
        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE // 兼容模式：https网页中仅允许部分http资源加载
        webView.settings.setOffscreenPreRaster(false)
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                if (url.contains("https://docs.qq.com")) {

                }
            }
            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler,
                                            error: SslError) {
                showSslErrorDialog(handler)
            }
            // Every link is loaded into this same WebView, and returning true marks the navigation
            // as handled here.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }
            override fun onReceivedError(view: WebView,
                                         errorCode: Int,
                                         description: String,
                                         failingUrl: String) {
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
            }
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // For example, a progress of 45 shows the bar at 45, while a progress of 100 or
                // more hides it and refreshes the buttons. INVISIBLE keeps the bar's layout space,
                // so the page does not shift.
                if (newProgress >= 100) {
                    progressBar.visibility = View.INVISIBLE
                    updateNavButtons()
                } else {
                    progressBar.visibility = View.VISIBLE
                    // The animated setProgress overload only exists from API 24 onward.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        progressBar.setProgress(newProgress, true)
                    } else {
                        progressBar.progress = newProgress
                    }
                }
            }
        }
    }

    /**
     * For each direction, selected and enabled are always opposite: a button is selected and
     * disabled when the WebView has no history that way.
     */
    fun updateNavButtons() {
        if (webView.canGoBack()) {
            ibGoBack.isSelected = false
            ibGoBack.isEnabled = true
        } else {
            ibGoBack.isSelected = true
            ibGoBack.isEnabled = false
        }
        if (webView.canGoForward()) {
            ibGoForward.isSelected = false
            ibGoForward.isEnabled = true
        } else {
            ibGoForward.isSelected = true
            ibGoForward.isEnabled = false
        }
    }

    /**
     * The canGoBack and canGoForward checks keep the initially enabled buttons from acting when
     * there is no history in that direction.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ib_goback->{
                if (webView.canGoBack()) {
                    webView.goBack()
                }
            }
            R.id.ib_goforward->{
                if (webView.canGoForward()) {
                    webView.goForward()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        // The !! throws NullPointerException when the activity is launched without the WEB_URL
        // extra, that is, any way other than through start.
        val webUrl = intent.getStringExtra(WEB_URL)!!
        webView.loadUrl(webUrl)
    }

    /**
     * Each dialog button calls either proceed or cancel on the handler and then dismisses the
     * dialog, so the paused load receives one decision per tap. Returning true marks the click as
     * handled.
     */
    fun showSslErrorDialog(handler: SslErrorHandler) {
        val sslDialog = ConfirmDialog(
            getString(R.string.an_error_occurred),
            getString(R.string.ssl_error),
            getString(R.string.ssl_continue),
            getString(R.string.cancel)
        ).setStyle(0)
        sslDialog.setOkButtonClickListener { dialog, _ ->
            handler.proceed()
            dialog.dismiss()
            true
        }
        sslDialog.setCancelButtonClickListener { dialog, _ ->
            handler.cancel()
            dialog.dismiss()
            true
        }
        sslDialog.show()
    }

    /**
     * The extra keys are private, so only start builds an intent this activity can read.
     */
    companion object LAUNCHER {

        private const val WEB_URL = "WEB_URL"
        private const val TITLE_EXTRA = "TITLE_EXTRA"

        /**
         * 启动一个新的WebActivity
         */
        fun start(context: Context, webUrl: String, title: String) {
            val intent = Intent(context, NormalWebActivity::class.java)
            intent.putExtra(WEB_URL, webUrl)
            intent.putExtra(TITLE_EXTRA, title)
            context.startActivity(intent)
        }

        /**
         * 跳转到使用帮助
         */
        fun startUsageHelp(context: Context) {
            // The URL comes from CommonSdk, so CommonSdk.initialize must have run first, or the
            // lateinit access fails.
            val usageHelpUrl = CommonSdk.getUsageHelpUrl()
            val title = context.getString(R.string.usage_help)
            start(context, usageHelpUrl, title)
        }

        /**
         * 跳转到隐私政策
         */
        fun startPrivacyPolicy(context: Context) {
            val privacyUrl = CommonSdk.getPrivacyUrl()
            val title = context.getString(R.string.privacy_policy)
            start(context, privacyUrl, title)
        }

        /**
         * 跳转到服务协议及软件许可
         */
        fun startTermsOfService(context: Context) {
            val termsUrl = CommonSdk.getTermsUrl()
            val title = context.getString(R.string.service_agreement_and_software_license)
            start(context, termsUrl, title)
        }
    }
}
