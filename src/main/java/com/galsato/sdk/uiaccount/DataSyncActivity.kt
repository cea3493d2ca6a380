/*
 * Data backup screen with three controls: manual upload, manual download (restore), and an
 * auto-sync switch. Each control is gated on a valid VIP user, and non-VIPs are sent to
 * VIPPayActivity. An upload is requested by posting an event, and its outcome comes back as the
 * success or failed events handled in onMessageEvent. A download calls the API directly, and its
 * result goes to DataSyncRecoveryCallback rather than to this screen.
 */
package com.galsato.sdk.uiaccount

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.kyleduo.switchbutton.SwitchButton
import com.galsato.sdk.event.MessageEvent
import com.galsato.sdk.model.User
import com.galsato.sdk.network.ApiUtil
import com.galsato.sdk.uiaccount.business.AccountSdk
import com.galsato.sdk.uicommon.BaseActivity
import navigation.ActivityNavigator
import theme.ThemeHelper
import app.util2.ToastHelper

/**
 * 数据备份
 */
class DataSyncActivity : BaseActivity() {
    lateinit var btSyncUpload : Button
    lateinit var btSyncDownload : Button
    lateinit var btAutoSync : SwitchButton

    override fun getLayoutId(): Int {
        return R.layout.uiaccount_activity_data_sync
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    fun initViews() {
        tvTitle.setText(R.string.func_data_backup)
        btSyncUpload = findViewById(R.id.bt_sync_upload)
        btSyncDownload = findViewById(R.id.bt_sync_download)
        btAutoSync = findViewById(R.id.bt_switch)
        btSyncUpload.setOnClickListener(this)
        btSyncDownload.setOnClickListener(this)
        // The saved state is set before the listener is attached, so restoring it does not run
        // onAutoSyncChanged.
        btAutoSync.isChecked = AccountSdk.prepareAutoDataSync()
        btAutoSync.setOnCheckedChangeListener { _, isChecked ->
            onAutoSyncChanged(isChecked)
        }
    }



    override fun applyPrimaryColor() {
        super.applyPrimaryColor()
        val color = primaryColor()
        ThemeHelper.tintBackgrounds(color, btSyncUpload.background, btSyncDownload.background)
        btAutoSync.setTintColor(appTheme.primaryColor())
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.bt_sync_upload -> {
                if(User.isCurrentValidVIP()){
                    ToastHelper.showInfo(R.string.data_backuping)
                    // The upload is not performed here. This event carries the request, and the
                    // result returns through the success and failed events below.
                    MessageEvent.post(AccountSdk.getDataSyncUpload())
                } else {
                    ToastHelper.showInfo(R.string.has_not_member_data_sync)
                    ActivityNavigator.startActivity(this,VIPPayActivity::class.java)
                }
            }
            R.id.bt_sync_download -> {
                if(User.isCurrentValidVIP()) {
                    ToastHelper.showInfo(R.string.data_synchronizationing)
                    // Throws if there is no current user.
                    val user = User.getCurrent()!!
                    // The download result is handled by DataSyncRecoveryCallback, not by
                    // onMessageEvent.
                    ApiUtil.dataSyncDownload(user.uid, DataSyncRecoveryCallback())
                } else {
                    ToastHelper.showInfo(R.string.has_not_member_data_sync)
                    ActivityNavigator.startActivity(this,VIPPayActivity::class.java)
                }
            }
        }
    }

    /**
     * Events with any other id are ignored.
     */
    override fun onMessageEvent(event: MessageEvent) {
        when(event.id) {
            AccountSdk.getDataSyncSuccess() -> {
                ToastHelper.showSuccess(R.string.data_backup_success)
            }
            AccountSdk.getDataSyncFailed() -> {
                ToastHelper.showError(R.string.data_backup_failed)
            }
        }
    }

    private fun onAutoSyncChanged(isChecked: Boolean) {
        if(isChecked) {
            if (User.isCurrentValidVIP()) {
                AccountSdk.saveAutoDataSync(true)
            } else {
                // Unchecking fires the listener again with false, which runs the else branch and
                // saves false. A failed attempt therefore also stores auto-sync as off.
                btAutoSync.isChecked = false
                // A signed-in non-VIP is sent to payment; a user who is not signed in is sent to
                // login first.
                if(User.isCurrentValid()) {
                    ToastHelper.showInfo(R.string.has_not_member_data_sync)
                    ActivityNavigator.startActivity(this, VIPPayActivity::class.java)
                } else {
                    ActivityNavigator.startActivity(this, LoginActivity::class.java)
                }
            }
        } else {
            AccountSdk.saveAutoDataSync(false)
        }
    }

    companion object
}
