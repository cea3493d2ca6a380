/*
 * Handles the result of a data download. On success it shows a toast and passes the settings and
 * calculation data taken from the result to NetworkSdk for recovery. A server error shows an error
 * toast, while a null result or any other failure is silent.
 */
package com.galsato.sdk.uiaccount

import com.galsato.sdk.callback.SingleCallback
import com.galsato.sdk.network.RetrofitResult
import com.galsato.sdk.network.business.NetworkSdk
import app.util2.ToastHelper

/**
 * 数据同步恢复回调
 */
class DataSyncRecoveryCallback : SingleCallback<RetrofitResult> {
    override fun onCallback(result: RetrofitResult?) {
        if(result?.isSuccess == true){
            ToastHelper.showSuccess(R.string.data_sync_completed)
            val preparedSettings = result.preparedSettings()
            val preparedCalculateData = result.preparedCalculateData()
            NetworkSdk.dataAsyncRecovery(preparedSettings, preparedCalculateData)
        } else if(result?.isServerError == true){
            ToastHelper.showError(R.string.server_error_tip)
        }
    }
}
