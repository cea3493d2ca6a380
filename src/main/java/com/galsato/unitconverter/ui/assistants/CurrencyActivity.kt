/*
 * Lists currency exchange rates in a two-column grid with pull-to-refresh. initViews builds the
 * toolbar menu, grid and refresh listener, then calls loadRates. loadRates blocks non-VIP users
 * with a membership dialog once the refresh count reaches 50. Otherwise it queries the cloud store
 * for the exchange category and then, whatever the outcome, fetches fresh JSON over OkHttp in
 * requestRates. A successful response is uploaded back to the cloud, parsed, sorted by preferred
 * codes into the shared AppContext config and posted to the adapter on the main thread. The
 * companion object holds helpers that receive the activity explicitly. The sort editor returns
 * through request code 1001, which re-sorts the list and shows it again.
 */
package com.galsato.unitconverter.ui.assistants

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.galsato.sdk.callback.SingleCallback
import com.galsato.sdk.model.User
import com.galsato.sdk.network.ApiUtil
import com.galsato.sdk.network.RetrofitResult
import com.galsato.sdk.uiaccount.LoginActivity
import com.galsato.sdk.uiaccount.VIPPayActivity
import com.galsato.unitconverter.R
import com.galsato.unitconverter.app.AppContext
import com.galsato.unitconverter.model.CurrencyModel
import com.galsato.unitconverter.ui.base.BaseAdActivity
import com.galsato.unitconverter.ui.home.EditActivity
import com.galsato.unitconverter.ui.setting.BankListActivity

import app.config.AppConfig
import app.config.AppPreferences
import navigation.ActivityNavigator
import cloud.CloudCategory
import dialog.ConfirmDialog
import app.adapter.CurrencyAdapter
import app.util2.ToastHelper

import java.io.IOException
import java.util.ArrayList
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * 货币汇率
 */
class CurrencyActivity : BaseAdActivity(), View.OnClickListener,CurrencyAdapter.OnItemListener {

    lateinit var swipeRefreshLayout:SwipeRefreshLayout
    lateinit var mRecyclerView: RecyclerView
    lateinit var currencyRecyclerAdapter: CurrencyAdapter
    /**
     * Holds the items of the last parsed config; it stays null until cacheRates or
     * onActivityResult sets it, and updateAdapter reads it with a non-null assertion.
     */
    private var rateList: ArrayList<CurrencyModel>? = null
    /**
     * Captured when the activity is constructed; onRefresh compares it with the current key to
     * decide whether a reload is needed.
     */
    private val cacheKey = AppPreferences.currentCacheKey()
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, here the main
     * thread, and is used to move OkHttp callback work onto the UI.
     */
    private val mainHandler = Handler()

    @SuppressLint("SetTextI18n")
    private fun loadRates () {
        // With a refresh count of 49 the load goes ahead; at 50 or more a non-VIP user gets the
        // dialog and no request is made.
        if (AppPreferences.refreshCount() >= 50 && User.isCurrentValidVIP().not()) {
            swipeRefreshLayout.isRefreshing = false
            showMemberDialog()
            return
        }
        // Both branches call refreshRates; a successful result only adds preparedCloudData first,
        // so the HTTP fetch runs even when the cloud query fails.
        ApiUtil.cloudSelect(CloudCategory.EXCHANGE.cate, object :SingleCallback<RetrofitResult> {
            override fun onCallback(result: RetrofitResult?) {
                swipeRefreshLayout.isRefreshing = false
                if (result!=null && result.isSuccess) {
                    result.preparedCloudData()
                    refreshRates(this@CurrencyActivity)
                } else {
                    refreshRates(this@CurrencyActivity)
                }
            }
        })
    }

    companion object {
        /**
         * Sends a logged-out user to the login screen and a logged-in user to VIP payment, after
         * closing the dialog.
         */
        private fun onOpenMemberClick(activity: CurrencyActivity, dialog: ConfirmDialog, view: View?): Boolean {
            dialog.dismiss()
            if (User.getCurrent() == null) {
                ActivityNavigator.startActivity(activity, LoginActivity::class.java)
            } else {
                ActivityNavigator.startActivity(activity, VIPPayActivity::class.java)
            }
            return true
        }

        private fun onAbandonClick(dialog: ConfirmDialog, view: View?): Boolean {
            dialog.dismiss()
            return true
        }

        /**
         * Always returns true, so the toolbar treats every item as handled, including unknown ids.
         */
        private fun onMenuItemSelected(activity: CurrencyActivity, item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.action_convert -> {
                    ActivityNavigator.startActivity(activity, CurrencyConversionActivity::class.java)
                }
                R.id.action_sort -> {
                    val config = AppContext.appContext.config
                    if (config != null) {
                        // An empty item list leaves nothing to sort, so the editor is not opened.
                        if (config.items!!.isEmpty()) {
                            return true
                        }
                        val bundle = Bundle()
                        bundle.putInt(AppConfig.editTypePref, AppConfig.typeNormal)
                        bundle.putStringArray(AppConfig.sortingFuncPref, config.getItemNames())
                        // The request code 1001 is matched in onActivityResult, which re-sorts and
                        // redisplays the list after the edit.
                        ActivityNavigator.startActivityForResult(activity, EditActivity::class.java, bundle, 1001)
                    }
                }
                R.id.action_bank -> {
                    ActivityNavigator.startActivity(activity, BankListActivity::class.java)
                }
            }
            return true
        }

        /**
         * With no config, or a changed cache key, or a stale config, rates are reloaded; only a
         * fresh config under the same key just stops the spinner.
         */
        private fun onRefresh(activity: CurrencyActivity) {
            val config = AppContext.appContext.config
            if (config != null) {
                if (AppPreferences.currentCacheKey() != activity.cacheKey) {
                    activity.loadRates()
                } else {
                    if (config.isStale()) {
                        activity.loadRates()
                    } else {
                        // A zero-delay post stops the spinner on the next loop pass instead of
                        // inside the refresh listener call.
                        activity.mainHandler.postDelayed({ stopRefreshing(activity) }, 0)
                    }
                }
            } else {
                activity.loadRates()
            }
        }

        private fun stopRefreshing(activity: CurrencyActivity) {
            activity.swipeRefreshLayout.isRefreshing = false
        }

        private fun refreshRates(activity: CurrencyActivity) {
            activity.requestRates()
        }

        private fun applyRates(activity: CurrencyActivity, json: String) {
            activity.cacheRates(json)
        }

        private fun uploadRates(activity: CurrencyActivity, json: String) {
            activity.uploadRatesToCloud(json)
        }

        /**
         * Only posted from cacheRates after rateList is assigned, so the assertion holds on that
         * path.
         */
        private fun updateAdapter(activity: CurrencyActivity) {
            activity.currencyRecyclerAdapter.setData(activity.rateList!!)
        }
    }

    private fun initViews() {
        toolbar.inflateMenu(R.menu.currency_toolbar_menu)
        toolbar.setOnMenuItemClickListener {
            return@setOnMenuItemClickListener onMenuItemSelected(this, it)
        }
        tvTitle.setText(R.string.exchange)

        swipeRefreshLayout = findViewById(R.id.swipe_refresh)
        mRecyclerView = findViewById(R.id.recycler_view)
        val layoutManager = GridLayoutManager(this, 2)
        mRecyclerView.layoutManager = layoutManager
        // The adapter starts empty; updateAdapter fills it once rates are parsed.
        currencyRecyclerAdapter = CurrencyAdapter(mRecyclerView, null)
        mRecyclerView.adapter = currencyRecyclerAdapter
        currencyRecyclerAdapter.setOnItemListener(this)
        swipeRefreshLayout.setColorSchemeColors(primaryColor(), primaryColor())
        swipeRefreshLayout.setOnRefreshListener { onRefresh(this) }

        // The first load passes through the same VIP gate as pull-to-refresh.
        loadRates()
    }

    private fun showMemberDialog() {
        val memberDialog = ConfirmDialog(getString(R.string.tips),
                getString(R.string.has_not_member_exchange),
                getString(R.string.open_immediately),
                getString(R.string.abandon_use))
                .setStyle(0)
        memberDialog.setOkButton { dialog, view ->
                    onOpenMemberClick(
                        this@CurrencyActivity,
                        dialog as ConfirmDialog,
                        view
                    )
                }
        memberDialog.setCancelButton { dialog, view ->onAbandonClick(
                    dialog as ConfirmDialog,
                    view
                ) }
        // An exception from show is printed rather than rethrown, so the activity keeps running
        // without the dialog.
        try {
            memberDialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun requestRates() {
        // The spinner is switched on here and switched off again in each callback path below.
        swipeRefreshLayout.isRefreshing = true
        // A new client is built for each fetch, with a 10-second limit on connecting, reading and
        // writing.
        val client: OkHttpClient = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .pingInterval(10, TimeUnit.SECONDS)
            .build()
        try {
            val request: Request = Request.Builder()
                .url(AppPreferences.buildBankUrl())
                .header("Authorization", "APPCODE " + AppConfig.appKey)
                .build()
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    // OkHttp runs enqueue callbacks on a background thread, so all view changes
                    // are posted to mainHandler.
                    mainHandler.post {
                        swipeRefreshLayout.isRefreshing = false
                        Toast.makeText(this@CurrencyActivity, R.string.refresh_failed, Toast.LENGTH_SHORT).show()
                    }
                }
                @Throws(IOException::class)
                override fun onResponse(call: Call, response: Response) {
                    mainHandler.post {
                        swipeRefreshLayout.isRefreshing = false
                    }
                    if (response.isSuccessful) {
                        // The body is read on the background thread; the same JSON is uploaded
                        // first and then parsed locally.
                        val json = response.body!!.string()
                        uploadRates(this@CurrencyActivity,json)
                        applyRates(this@CurrencyActivity,json)
                    } else {
                        // Reached when the HTTP status is not successful; a long toast reports the
                        // failure.
                        mainHandler.post {
                            swipeRefreshLayout.isRefreshing = false
                            ToastHelper.showLongToastFromRes(R.string.refresh_failed)
                        }
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun cacheRates(json: String) {
        // If parsing fails, nothing changes and the list keeps its previous data; on success the
        // preferences cache is cleared before the new config is stored.
        val config = CurrencyModel.parseRates(json)
        if (config != null) {
            AppPreferences.clearCache()
            AppContext.appContext.config = CurrencyModel.sortByPreferredCodes(config)
            rateList = config.items
            mainHandler.post { updateAdapter(this) }
        }
    }

    private fun uploadRatesToCloud(json: String) {
        val user = User.getCurrent()
        // Uploads under uid 0 when no user is logged in or the user has no uid.
        val uid = if (user?.uid == null) 0 else User.getCurrent()!!.uid
        ApiUtil.cloudAdd(uid , CloudCategory.EXCHANGE.cate,json, CurrencyUploadCallback())
    }

    class CurrencyUploadCallback : SingleCallback<RetrofitResult> {
        override fun onCallback(result: RetrofitResult?) {
            if (result == null) {
                return
            }
            if (result.isSuccess) {
            }
        }
    }

    override fun onClick(v: View) {

    }

    override fun onItemClick(view: View, position: Int) {
        val model :CurrencyModel = rateList!![position]
    }

    override fun getLayoutId(): Int = R.layout.activity_currency

    /**
     * Reapplies the refresh colours when the theme changes, so the spinner follows the new primary
     * colour.
     */
    override fun applyTheme() {
        super.applyTheme()
        swipeRefreshLayout.setColorSchemeColors(primaryColor(), primaryColor())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001) {
            // A successful return from the sort editor re-sorts the shared config by preferred
            // codes and pushes its items straight to the adapter.
            if (resultCode == Activity.RESULT_OK) {
                if (AppContext.appContext.config != null) {
                    AppContext.appContext.config = CurrencyModel.sortByPreferredCodes(AppContext.appContext.config!!)
                    rateList = AppContext.appContext.config?.items
                    currencyRecyclerAdapter.setData(rateList!!)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }
}
