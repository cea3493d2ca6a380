/*
 * Collects a feedback form and sends it through ApiClient. A submit button click trims the three
 * inputs, checks the content length against integer resources and resolves the user id. It then
 * sends everything with a callback that either closes the screen on success or shows an error
 * toast. The submit button is also tinted with the theme colour whenever the base class applies
 * the theme.
 */
package com.galsato.unitconverter.ui.setting

import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import api.ApiClient
import callback.ResultCallback
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.gson.RetrofitResult
import com.galsato.unitconverter.model.gson.User
import com.galsato.unitconverter.ui.base.BaseActivity
import theme.SkinManager
import toast.ToastHelper

class FeedbackActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_feedback

    lateinit var et_subject: EditText
    lateinit var et_content: EditText
    lateinit var et_contact: EditText
    lateinit var bt_submit: Button

    /**
     * bt_submit is assigned in initViews during onCreate, and the base class first calls
     * applyTheme from onStart, so the button already exists here.
     */
    override fun applyTheme() {
        super.applyTheme()
        SkinManager.applyColor(getThemeColor(), bt_submit.background)
    }

    private fun initViews() {
        tv_title.setText(R.string.page_feedback)
        et_subject = findViewById(R.id.subjectInput)
        et_content = findViewById(R.id.contentInput)
        et_contact = findViewById(R.id.contactInput)
        bt_submit = findViewById(R.id.submitButton)
        bt_submit.setOnClickListener {
            submitFeedback()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    private fun submitFeedback() {
        val subject = et_subject.text.toString().trim()
        val content = et_content.text.toString().trim()
        val contact = et_contact.text.toString().trim()
        val max = resources.getInteger(R.integer.feedback_content_max_count)
        val min = resources.getInteger(R.integer.feedback_content_min_count)
        // Only content is validated, and both bounds are inclusive: with min 10 and max 500, 9
        // characters are rejected and 10 pass. Subject and contact may be empty.
        if (TextUtils.isEmpty(content) || (content.length in min..max).not()) {
            ToastHelper.showError(R.string.hint_feedback_input_content)
            return
        }

        // Anonymous feedback is sent with uid 0
        val uid = if (User.currentUser()?.uid == null) 0 else User.currentUser()!!.uid

        // Runs asynchronously. Success closes the screen, a server error shows the unknown-error
        // toast, and any other outcome shows the feedback-failed toast.
        ApiClient.sendFeedback(uid, subject, content, contact, object: ResultCallback<RetrofitResult> {
            override fun onResult(data: RetrofitResult?) {
                // A null result fails both null-safe checks and so ends in the generic
                // feedback-failed toast.
                if (data?.isSuccess == true) {
                    ToastHelper.showShort(R.string.tips_feedback_success)
                    finish()
                } else {
                    if (data?.isServerError == true) {
                        ToastHelper.showError(R.string.msg_err_unknown)
                    } else {
                        ToastHelper.showError(R.string.tips_feedback_fail)
                    }
                }
            }

        })
    }
}
