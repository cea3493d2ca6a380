/*
 * Lets the user upload, download and auto-sync their data, with every action gated on the current
 * user being a valid VIP. Upload only posts event id 1106. Download calls ApiClient.downloadData
 * and stores the returned settings and calculate data through SyncStore, while the auto-sync
 * switch keeps its state in ThemeManager. Non-VIP users are sent to VIPPayActivity, or to
 * LoginActivity when the switch is turned on with no valid user. onMessageEvent shows the outcome
 * toasts for event ids 1108 and 1109.
 */
package com.galsato.unitconverter.ui.account

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import com.kyleduo.switchbutton.SwitchButton
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.gson.RetrofitResult
import com.galsato.unitconverter.model.gson.User
import com.galsato.unitconverter.ui.base.BaseActivity
import com.galsato.unitconverter.ui.setting.VIPPayActivity
import api.ApiClient
import callback.ResultCallback
import navigation.ActivityNavigator
import theme.ThemeHelper as SkinManager
import app.util2.ToastHelper
import config.SyncStore
import config.ThemeManager
import com.galsato.sdk.event.MessageEvent as AppEvent

/**
 * 数据同步
 */
class DataSyncActivity : BaseActivity(){

    /**
     * The switch handler is a private extension on DataSyncActivity so it can read btAutoSync and
     * use the activity as the navigation context.
     */
    companion object {
        /**
         * 自动同步开关回调
         */
        private fun DataSyncActivity.onAutoSyncChanged(
            buttonView: CompoundButton, isChecked: Boolean) {
            // Turning the switch on is accepted only for a valid VIP; otherwise the switch is
            // forced back off and enabled is never stored. A logged-in non-VIP gets a warning and
            // the VIP purchase screen, and a user who is not valid gets the login screen.
            if (isChecked) {
                if (User.isCurrentValidVip) {
                    // 允许开启自动同步
                    ThemeManager.setAutoSyncEnabled(true)
                } else {
                    // 不允许开启自动同步，关闭自动同步并提醒
                    btAutoSync.isChecked = false
                    if (User.isCurrentValid) {
                        ToastHelper.showWarning(R.string.vip_needed)
                        ActivityNavigator.navigate(this@onAutoSyncChanged, VIPPayActivity::class.java)
                    } else {
                        ActivityNavigator.navigate(this@onAutoSyncChanged, LoginActivity::class.java)
                    }
                }
            } else {
                // Turning the switch off is always stored, with no VIP check.
                ThemeManager.setAutoSyncEnabled(false)
            }
        }
    }

    lateinit var btSyncUpload : Button
    lateinit var btSyncDownload : Button
    lateinit var btAutoSync : SwitchButton

    override fun getLayoutId(): Int {
        return R.layout.activity_data_sync
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        btSyncUpload = findViewById(R.id.bt_sync_upload)
        btSyncDownload = findViewById(R.id.bt_sync_download)
        btAutoSync = findViewById(R.id.bt_auto_sync)

        btSyncUpload.setOnClickListener(this)
        btSyncDownload.setOnClickListener(this)

        // The saved state is applied before the listener is attached, so this first assignment
        // does not run onAutoSyncChanged.
        btAutoSync.isChecked = ThemeManager.isAutoSyncEnabled
        btAutoSync.setOnCheckedChangeListener { buttonView, isChecked ->
            onAutoSyncChanged(buttonView, isChecked)
        }
    }

    override fun onMessageEvent(event: AppEvent) {
        // Only 1108 and 1109 are handled; every other event id is ignored.
        when(event.comeOfCode) {
            1108 -> ToastHelper.showSuccess(R.string.upload_success)
            1109 -> ToastHelper.showError(R.string.upload_failed)
            else -> {
            }
        }
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.bt_sync_upload -> {
                if (User.isCurrentValidVip) {
                    ToastHelper.showWarning(R.string.uploading)
                    // This activity makes no upload request itself; it only posts event 1106 after
                    // the toast.
                    AppEvent.postId(1106)
                } else {
                    ToastHelper.showWarning(R.string.vip_needed)
                    ActivityNavigator.navigate(this, VIPPayActivity::class.java)
                }
            }
            R.id.bt_sync_download -> {
                val user = User.getCurrent()
                // A true isCurrentValidVip means getCurrent() returned a user with uid > 0, which
                // the user!! below relies on.
                if (User.isCurrentValidVip) {
                    ToastHelper.showWarning(R.string.downloading)
                    ApiClient.downloadData(user!!.uid, object : ResultCallback<RetrofitResult?> {
                        override fun onResult(result: RetrofitResult?) {
                            if (result != null && result.isSuccess) {
                                ToastHelper.showSuccess(R.string.download_success)
                                val setting = result.preparedSettings()
                                val data = result.preparedCalculateData()
                                SyncStore.saveSnapshot(setting, data)
                            } else if (result != null && result.isServerError) {
                                ToastHelper.showError(R.string.server_error)
                            }
                        }
                    })
                } else {
                    ToastHelper.showWarning(R.string.vip_needed)
                    ActivityNavigator.navigate(this, VIPPayActivity::class.java)
                }
            }
        }
    }

    override fun applyTheme() {
        super.applyTheme()
        // Reads the lateinit buttons, so it must run after initViews has assigned them.
        SkinManager.tintDrawables(getThemeColor(), btSyncUpload.background, btSyncDownload.background)

        btAutoSync.setTintColor(getAppTheme().accentColor())
    }
}
