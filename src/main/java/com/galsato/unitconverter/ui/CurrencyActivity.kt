/*
 * Shows a two-column grid of currency rates. It downloads the rates over HTTP when the screen
 * opens. A pull-to-refresh downloads them again when no cached response exists, when the region
 * setting differs from the value read at creation, or when the cache is stale. Parsed responses
 * are serialized into the shared AppContext store and also kept in data, which feeds the adapter.
 * Network callbacks arrive off the main thread, so every view change is posted through handler.
 * Menu items open the conversion screen, the bank list, or an editor whose OK result reloads the
 * list from the cache.
 */
package com.galsato.unitconverter.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bytedance.sdk.openadsdk.R
import com.galsato.unitconverter.app.AppContext
import com.galsato.unitconverter.ui.setting.BankListActivity

import lib.app.core.helper.ActivityHelper
import lib.app.core.config.AppConstants
import lib.app.core.config.AppSettings
import lib.app.core.model.CurrencyItem
import lib.app.core.view.Navigator
import lib.app.core.view.adapter.CurrencyAdapter

import java.io.IOException
import java.util.ArrayList
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class CurrencyActivity : BaseAdActivity(), View.OnClickListener, CurrencyAdapter.OnItemListener {
    /**
     * Read once when the activity is constructed; the refresh listener compares the live setting
     * against this value to decide whether to refetch.
     */
    private val region = AppSettings.region
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var mRecyclerView: RecyclerView
    lateinit var currencyRecyclerAdapter: CurrencyAdapter
    /**
     * Created on the constructing thread's looper, which is the main thread here, so posted blocks
     * can touch views from OkHttp callbacks.
     */
    private val handler = Handler()
    /**
     * The last list handed to the adapter; it is written from the network callback and from
     * onActivityResult, and indexed by onItemClick positions.
     */
    private var data: ArrayList<CurrencyItem>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_currency
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
    }

    override fun onResume() {
        super.onResume()
        // Subscribed only while in the foreground; onPause removes the subscription, so events
        // posted while paused are not delivered here.
        ActivityHelper.eventBus.register(this)
    }

    override fun onPause() {
        super.onPause()
        ActivityHelper.eventBus.unregister(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the editor launched from the edit menu uses this request code; a cancelled edit
        // leaves the list untouched.
        if (requestCode == AppConstants.requestCode && resultCode == Activity.RESULT_OK) {
            val currencyResponse = AppContext.instance.findCurrencyResponse()
                ?: return
            // Re-serializes the cached response into the active-currency store, then re-reads the
            // cache so the grid shows its current list.
            AppContext.instance.setActiveCurrencies(CurrencyItem.serialize(currencyResponse))
            this.data = AppContext.instance.findCurrencyResponse()?.getCurrencies()
            currencyRecyclerAdapter.updateData(this.data!!)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onItemClick(view: View, position: Int) {
        val currency = data!![position]
    }

    override fun onClick(v: View) {

    }

    private fun setupViews() {

        toolbar.inflateMenu(R.menu.menu_currencies)
        toolbar.setOnMenuItemClickListener { item -> onMenuItemClick(item) }
        titleView.setText(R.string.title_currency)

        swipeRefreshLayout = findViewById(R.id.swipe_refresh)
        mRecyclerView = findViewById(R.id.recycler_view)

        val gridLayoutManager = GridLayoutManager(this, 2)
        mRecyclerView.layoutManager = gridLayoutManager

        // Starts with no items; rows appear once updateData receives a list.
        currencyRecyclerAdapter = CurrencyAdapter(mRecyclerView, null)
        mRecyclerView.adapter = currencyRecyclerAdapter
        currencyRecyclerAdapter.setOnItemListener(this)

        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary)
        // Each path either fetches, and the fetch callbacks hide the spinner, or hides the spinner
        // itself after one second so the gesture still gives feedback.
        swipeRefreshLayout.setOnRefreshListener {
            val currencyResponse = AppContext.instance.findCurrencyResponse()
            if (currencyResponse == null) {
                fetchCurrencies()
                return@setOnRefreshListener
            }
            // Refetch when the region changed or the cached rates are stale
            if (AppSettings.region != region) {
                fetchCurrencies()
                return@setOnRefreshListener
            }
            if (currencyResponse.isStale) {
                fetchCurrencies()
            } else {
                handler.postDelayed({ swipeRefreshLayout.isRefreshing = false }, 1000)
            }
        }

        // Runs on every creation, even when a cached response already exists.
        fetchCurrencies()
    }

    private fun fetchCurrencies() {
        swipeRefreshLayout.isRefreshing = true
        // A new client is built for each call, with 10-second connect, read, write and ping
        // limits.
        val client = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .pingInterval(10, TimeUnit.SECONDS)
            .build()
        try {
            val request = Request.Builder()
                .url(AppSettings.currencyUrl)
                .header("Authorization", "APPCODE " + AppConstants.appCode)
                .build()
            // enqueue returns at once; both callbacks run on an OkHttp worker thread, not the main
            // thread.
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    handler.post {
                        swipeRefreshLayout.isRefreshing = false
                        Toast.makeText(this@CurrencyActivity, R.string.net_error, Toast.LENGTH_SHORT).show()
                    }
                }

                @Throws(IOException::class)
                override fun onResponse(call: Call, response: Response) {
                    // Hides the spinner before the body is read, so a response that parses to null
                    // keeps the old list and shows no message.
                    handler.post { swipeRefreshLayout.isRefreshing = false }
                    if (response.isSuccessful) {
                        // string() reads the whole body into memory and can be called only once
                        // per response.
                        val json = response.body!!.string()
                        Log.i(tag, "json====> $json")
                        val currencyResponse = CurrencyItem.parse(json)
                        if (currencyResponse != null) {
                            AppContext.instance.setActiveCurrencies(CurrencyItem.serialize(currencyResponse))
                            // Assigned on the worker thread; the posted block below reads it on
                            // the main thread.
                            data = currencyResponse.getCurrencies()
                            handler.post { currencyRecyclerAdapter.updateData(data!!) }
                        }
                    } else {
                        handler.post {
                            swipeRefreshLayout.isRefreshing = false
                            Toast.makeText(this@CurrencyActivity, R.string.net_error, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            })
        } catch (e: Exception) {
            // Catches exceptions thrown while building or enqueuing the request; network failures
            // arrive through onFailure instead.
            e.printStackTrace()
        }


    }

    private fun onMenuItemClick(it: MenuItem): Boolean {
        when (it.itemId) {
            R.id.menu_more -> Navigator.start(this, CurrencyConversionActivity::class.java)
            R.id.menu_edit -> {
                val currencyResponse = AppContext.instance.findCurrencyResponse()
                // The editor opens only when a cached response with at least one currency exists;
                // otherwise the tap does nothing.
                if (currencyResponse != null && currencyResponse.getCurrencies()!!.size != 0) {
                    val argument = Bundle()
                    // The editor gets the default selection and the cached codes; its OK result
                    // comes back through onActivityResult.
                    argument.putInt(AppConstants.selectedKey, AppConstants.selectedDefault)
                    argument.putStringArray(
                        AppConstants.codesKey,
                        currencyResponse.getCodes()
                    )
                    Navigator.startActivityForResult(
                        this, EditActivity::class.java, argument,
                        AppConstants.requestCode
                    )
                }
            }
            R.id.menu_location -> Navigator.start(this, BankListActivity::class.java)
        }
        // Returns true for every item, so the click counts as handled even when the id matches no
        // branch.
        return true
    }

}
