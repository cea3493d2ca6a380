/*
 * Collects feedback text, checks that it has at least minLength characters after trimming, then
 * builds a signed request URL that carries the text along with app and device details and passes
 * it to the presenter. The reply arrives through the view model's feedback result, which initViews
 * observes and routes to onAdviseResult. A non-empty reply shows a success toast and closes the
 * screen one second later. showLoading, showError and hideLoading implement PresenterView by
 * showing or dismissing the shared loading dialog. initViews must run in onCreate before any
 * click, because the views and the presenter are lateinit.
 */
package com.galsato.unitconverter.ui.home

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import com.galsato.unitconverter.ui.base.BaseActivity
import d3.ToastUtils
import e2.LoadingHelper
import m3.AppInfo
import m3.RequestUtils
import com.galsato.unitconverter.R
import t2.AppConfig
import y2.FeedbackViewModel
import z2.Presenter
import z2.PresenterView

class AdviseActivity : BaseActivity(), View.OnClickListener, PresenterView {
    lateinit var et_content: EditText
    lateinit var bt_submit: Button
    /**
     * Minimum trimmed length for a submission; it also fills the least_characters_prompt format in
     * both the hint and the error toast, so changing it updates both texts.
     */
    private val minLength = 20

    lateinit var mViewModel: FeedbackViewModel
    lateinit var mPresenter: Presenter<String>
    private val handler = Handler()

    override fun getLayoutId(): Int = R.layout.activity_advise

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        getTitleView().setText(R.string.advise)
        et_content = findViewById(R.id.et_content)
        val hintStr = getString(R.string.advise_hint)
        // The hint is advise_hint followed by the prompt formatted with minLength, which is 20
        // here.
        val tipsStr = String.format(getString(R.string.least_characters_prompt), minLength)
        val str = hintStr + tipsStr
        et_content.hint = str
        bt_submit = findViewById(R.id.bt_submit)
        bt_submit.setOnClickListener(this)
        mViewModel = ViewModelProviders.of(this).get(FeedbackViewModel::class.java)
        // The observer is tied to this activity's lifecycle, and each result it receives goes to
        // onAdviseResult.
        mViewModel.getFeedbackResult().observe(this, {
            onAdviseResult(it)
        })
        // The presenter is created after the view model because it takes the view model as an
        // argument.
        mPresenter = Presenter(viewModel = mViewModel, presenterView = this)
    }

    override fun showLoading() {
        LoadingHelper.showLoadingDialog("")
    }

    override fun showError() {
        LoadingHelper.dismissLoadingDialog()
        ToastUtils.error(this, R.string.toast_network_error).show()
    }

    override fun hideLoading() {
        LoadingHelper.dismissLoadingDialog()
    }

    override fun onClick(view: View) {
        when(view.id) {
            R.id.bt_submit -> {
                // trim with it <= ' ' strips spaces and control characters from both ends, so
                // padding does not count toward the minimum and "   " becomes empty.
                val str = et_content.text.toString().trim { it <= ' ' }
                val errorMsg = String.format(getString(R.string.least_characters_prompt), minLength)
                if (TextUtils.isEmpty(str)) {
                    ToastUtils.normal(this, errorMsg).show()
                    return
                }
                // For example, 19 characters after trimming are rejected and 20 are accepted.
                if (str.length < minLength) {
                    ToastUtils.normal(this, errorMsg).show()
                    return
                }

                // The title is always empty, so only the content comes from the user.
                submitFeedback("", str)
            }
        }
    }

    fun submitFeedback(title: String, content: String) {
        val map: MutableMap<String, String> = HashMap()
        map["appKey"] = AppConfig.appKey().toString()
        map["title"] = title
        map["content"] = content
        map["concatWay"] = "none"
        map["appName"] = getString(R.string.app_name)
        map["appVersion"] = AppInfo.versionName()
        map["platName"] = "Android"
        // Joins brand, model, SDK level and release with underscores; a device on API 33 gives
        // something like Brand_Model_33_13.
        map["systemVersion"] = "${Build.BRAND}_${Build.MODEL}_${Build.VERSION.SDK_INT}_${Build.VERSION.RELEASE}"
        // The URL is built from the full map first and then signed with the sign key, so every
        // parameter is present before signing.
        val url = RequestUtils.signUrl(RequestUtils.buildUrl(AppConfig.baseUrl() + "/addFeedbackInfo", map), AppConfig.signKey())
        mPresenter.request(arrayOf(url))
    }

    private fun onAdviseResult(result: String?) {
        dismissProgress()
        val toast: Toast
        // Only a non-empty result counts as success; null or empty leaves the screen open with no
        // toast.
        if (!TextUtils.isEmpty(result)) {
            toast = ToastUtils.success(this, R.string.advise_success)
            toast.show()
            // Leave the screen shortly after a successful submission
            handler.postDelayed({ navigateBack() }, 1000)
            return
        }
    }

    private fun navigateBack() {
        onBackPressed()
    }
}
