/*
 * Collects free-text feedback, requires at least minLength characters after trimming, and sends it
 * through a RequestPresenter. The presenter is built on a StringViewModel whose result the
 * activity observes: a non-empty result closes the loading dialog, shows a success toast and
 * leaves the screen a second later. The RequestView methods let the presenter show and hide the
 * loading dialog and report errors. initViews must run before any click, because the click path
 * uses the views and presenter it assigns.
 */
package com.galsato.unitconverter.ui

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.iusmob.adklein.demo.StringViewModel
import com.iusmob.adklein.demo.RequestView
import com.iusmob.adklein.demo.RequestPresenter
import com.iusmob.adklein.demo.RequestUtils
import com.iusmob.adklein.demo.AppInfo
import com.iusmob.adklein.demo.ToastHelper
import com.iusmob.adklein.demo.LoadingDialog
import com.iusmob.adklein.demo.ApiConfig
import com.galsato.unitconverter.R

class AdviseActivity: BaseActivity(), View.OnClickListener, RequestView {
    private lateinit var et_content: EditText
    private lateinit var bt_submit: Button
    private lateinit var mViewModel: StringViewModel
    private lateinit var mPresenter: RequestPresenter<String>
    private val minLength = 20
    /**
     * This is created together with the activity on the main thread, so the delayed runnable runs
     * on the UI thread.
     */
    private val handler = Handler()

    override fun getLayoutId(): Int {
        return 2131427358
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        getTitleView().setText(2131755040)
        et_content = findViewById(R.id.et_content)
        val header = getString(2131755041)
        val hint = String.format(getString(R.string.least_characters_prompt), minLength)
        // The hint is the header followed by the prompt with minLength filled in, here 20.
        et_content.hint = "$header$hint"
        bt_submit = findViewById(R.id.bt_submit)
        bt_submit.setOnClickListener(this)

        mViewModel = ViewModelProviders.of(this).get(StringViewModel::class.java)
        mViewModel.getResult().observe(this, Observer<String>{
            dismissLoading()
            // A null or empty result closes the dialog but shows no toast and keeps the screen
            // open.
            if(it!=null && it.isNotEmpty()) {
                ToastHelper.Companion.success(this@AdviseActivity, 2131755541).show()
                // The 1000 ms delay keeps the success toast visible before going back.
                handler.postDelayed(object:Runnable {override fun run() {
                    onBackPressed()
                }}, 1000)

            }
        })
        mPresenter = RequestPresenter(mViewModel, this)
    }

    override fun showLoading() {
        LoadingDialog.show(this)
    }

    override fun showError() {
        LoadingDialog.dismiss()
        ToastHelper.Companion.error(this, 2131755495).show()
    }

    override fun hideLoading() {
        LoadingDialog.dismiss()
    }

    override fun onClick(view: View) {
        when(view.id) {
            R.id.bt_submit -> {
                val editable = et_content.text.toString()
                // The predicate removes leading and trailing characters up to and including the
                // space character. For example, 22 typed characters with 3 of them outer spaces
                // leave 19, which is rejected.
                val content = editable.trim { it <= ' ' }
                val error = String.format(getString(R.string.least_characters_prompt), minLength)
                // An empty text and a text that is too short both show the same prompt.
                if(TextUtils.isEmpty(content)) {
                    ToastHelper.Companion.text(this, error).show()
                } else if (content.length < minLength){
                    ToastHelper.Companion.text(this, error).show()
                } else {
                    // The title is always sent as an empty string.
                    submitFeedback("", content)
                }
            }
        }
    }

    fun submitFeedback(title: String, content: String) {
        val param = HashMap<String, String>()
        param["appKey"] = ApiConfig.Companion.getAppKey().toString()
        param["title"] = title
        param["content"] = content
        param["concatWay"] = "none"
        param["appName"] = getString(R.string.app_name)
        param["appVersion"] = AppInfo.Companion.getVersionName()
        param["platName"] = "Android"
        // This joins brand, model, SDK level and release with underscores.
        param["systemVersion"] = "${Build.BRAND}_${Build.MODEL}_${Build.VERSION.SDK_INT}_${Build.VERSION.RELEASE}"
        val url = RequestUtils.Companion.buildUrl("${ApiConfig.Companion.getBaseUrl()}/addFeedbackInfo", param)
        // The presenter receives the output of encrypt applied to the full URL with the secret
        // key, not the plain URL.
        val iv = RequestUtils.Companion.encrypt(url, ApiConfig.Companion.getSecretKey())
        mPresenter.request(iv)
    }
}
