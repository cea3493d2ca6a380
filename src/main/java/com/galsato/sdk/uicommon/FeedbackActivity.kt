/*
 * Feedback form: the submit button trims the three fields, checks the content length against
 * integer resources, and sends subject, content and contact with CommonSdk.getUid() through
 * ApiUtil.addFeedback. The result callback shows a toast and closes the screen only on success, so
 * on failure the form stays filled for a retry.
 */
package com.galsato.sdk.uicommon

import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import com.galsato.sdk.callback.SingleCallback
import com.galsato.sdk.network.ApiUtil
import com.galsato.sdk.network.RetrofitResult
import com.galsato.sdk.uicommon.business.CommonSdk
import theme.ThemeHelper
import app.util2.ToastHelper

class FeedbackActivity : BaseActivity() {
    lateinit var etSubject: EditText;
    lateinit var etContent: EditText;
    lateinit var etContact: EditText;
    lateinit var btSubmit: Button;

    override fun getLayoutId(): Int {
        return R.layout.uicommon_activity_feedback;
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews();
    }

    /**
     * btSubmit is set in initViews during onCreate, before onStart first calls this override.
     */
    override fun applyPrimaryColor() {
        super.applyPrimaryColor()
        ThemeHelper.tintBackground(this.primaryColor(), btSubmit.background);
    }

    fun initViews() {
        tvTitle.setText(R.string.setting_feedback);
        etSubject = findViewById(R.id.et_subject);
        etContent = findViewById(R.id.et_content);
        etContact = findViewById(R.id.et_contact);
        btSubmit = findViewById(R.id.bt_submit);

        btSubmit.setOnClickListener{
           this.submitFeedback();
        }
    }

    fun submitFeedback() {
        // Trimming makes whitespace-only content count as empty.
        var subject = etSubject.text.toString().trim();
        var content = etContent.text.toString().trim();
        var contact = etContact.text.toString().trim();
        var minChars = this.resources.getInteger(R.integer.feedback_min_chars);
        var maxChars = this.resources.getInteger(R.integer.feedback_max_chars);
        // Both bounds are inclusive and only the content is checked. With a minimum of 10 and a
        // maximum of 500, 9 characters fail while 10 or 500 pass; subject and contact may be
        // empty.
        if (!TextUtils.isEmpty(content) && (content.length >= minChars && content.length <= maxChars)) {
            // submit info
            ApiUtil.addFeedback(CommonSdk.getUid(), subject, content, contact, object : SingleCallback<RetrofitResult> {
                override fun onCallback(result: RetrofitResult?) {
                    // A null result counts as a failure.
                    if (result != null && result.isSuccess) {
                        ToastHelper.showSuccessToast(this@FeedbackActivity, R.string.submit_success).show();
                        this@FeedbackActivity.finish();
                    } else {
                        // Server errors get their own message; a null result and any other failure
                        // get the generic one.
                        if (result != null && result.isServerError) {
                            ToastHelper.showErrorToast(this@FeedbackActivity, R.string.server_error_tip).show();
                        } else {
                            ToastHelper.showErrorToast(this@FeedbackActivity, R.string.submit_failed).show();
                        }
                    }
                }
            })
        } else {
            // Empty content and content outside the bounds both show this message.
            ToastHelper.showErrorToast(this, R.string.feedback_content).show();
        }
    }
}
