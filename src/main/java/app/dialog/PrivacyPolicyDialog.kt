/*
 * Shows the privacy consent dialog and reports the user's choice. On construction it inflates the
 * layout, passes the content text with two link spans to Linkifier.applyLinks, one opening the
 * service agreement page and one the privacy policy page, and wires the agree and disagree
 * buttons. Each button dismisses the dialog first and then calls onConfirm or onCancel on the
 * listener, so the callback runs with the dialog already closed.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.galsato.sdk.uicommon.NormalWebActivity
import com.galsato.unitconverter.R
import androidx.core.content.ContextCompat
import app.util.Linkifier

/**
 * 隐私政策弹窗对话框
 */
class PrivacyPolicyDialog(context: Context) : Dialog(context) {
    /**
     * Null until setListener is called; with none set, a button tap only closes the dialog.
     */
    private var listener: PrivacyPolicyListener? = null

    interface PrivacyPolicyListener {
        fun onConfirm()
        fun onCancel()
    }

    init {
        // Must run before the findViewById calls, whose non-null declared types would fail if no
        // layout were set.
        setContentView(R.layout.dialog_privacy_policy)

        val tvContent: TextView = findViewById(R.id.tvContent)
        val btnAgree: Button = findViewById(R.id.btnAgree)
        val btnDisagree: Button = findViewById(R.id.btnDisagree)

        // 获取隐私政策和服务协议标题
        val privacyPolicyName = context.getString(R.string.privacy_policy_title)
        val serviceAgreementName = context.getString(R.string.service_agreement_title)

        // 设置链接样式
        val privacyPolicySpan = Linkifier.LinkSpan(
            privacyPolicyName,
            ContextCompat.getColor(context, R.color.colorPrimary),
            { view -> openPrivacyPolicy(view) }
        )

        val serviceAgreementSpan = Linkifier.LinkSpan(
            serviceAgreementName,
            ContextCompat.getColor(context, R.color.colorPrimary),
            { view -> openServiceAgreement(view) }
        )

        // 使用Linkifier 设置link
        Linkifier.applyLinks(
            tvContent,
            tvContent.text.toString(),
            serviceAgreementSpan,
            privacyPolicySpan
        )

        btnAgree.setOnClickListener { onAgreeClicked(it) }
        btnDisagree.setOnClickListener { onDisagreeClicked(it) }
    }

    /**
     * 查看隐私政策
     */
    private fun openPrivacyPolicy(view: View) {
        NormalWebActivity.startPrivacyPolicy(context)
    }

    /**
     * 查看服务协议
     */
    private fun openServiceAgreement(view: View) {
        NormalWebActivity.startTermsOfService(context)
    }

    /**
     * 同意按钮点击事件
     */
    private fun onAgreeClicked(view: View) {
        dismiss()
        listener?.onConfirm()
    }

    /**
     * 不同意按钮点击事件
     */
    private fun onDisagreeClicked(view: View) {
        dismiss()
        listener?.onCancel()
    }

    /**
     * 设置监听器
     */
    fun setListener(listener: PrivacyPolicyListener?) {
        // Replaces any earlier listener; passing null stops further notifications.
        this.listener = listener
    }
}
