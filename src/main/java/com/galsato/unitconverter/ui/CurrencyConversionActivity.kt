/*
 * Converts an amount typed in the master currency field, or in any row, into every other loaded
 * currency. Both entry points go through updateAmount, which parses the text into a BigDecimal. It
 * flags the item inverse when the text is empty or unparsable, then calls recalculate. recalculate
 * derives the master from an edited row and every row from the source item, then refreshes the
 * adapter. Rates come from the cached response in AppContext; if none exists, one request is made
 * after five seconds. setupViews must run first, since the watcher and recalculate use the
 * adapter, master item and field it creates.
 */
package com.galsato.unitconverter.ui

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galsato.unitconverter.R
import com.galsato.unitconverter.app.AppContext
import com.galsato.unitconverter.model.UnitItem

import lib.input.keyboard.KeyboardUtil
import lib.app.core.config.AppConstants
import lib.app.core.config.AppSettings
import lib.app.core.widget.DividerDecoration
import lib.app.core.model.CurrencyItem
import lib.app.core.view.adapter.ConversionAdapter
import lib.app.core.view.adapter.ValueAdapter

import java.io.IOException
import java.math.BigDecimal
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class CurrencyConversionActivity : BaseActivity(), View.OnClickListener, TextWatcher {
    lateinit var keyboardUtil: KeyboardUtil
    lateinit var img_master: ImageView
    lateinit var et_amount: EditText
    lateinit var tv_name: TextView
    lateinit var tv_code: TextView
    lateinit var mRecyclerView: RecyclerView
    lateinit var mLayoutManager: LinearLayoutManager
    lateinit var conversionRecyclerAdapter: ConversionAdapter
    /**
     * The item shown in the header and edited through et_amount; recalculate either derives every
     * row from it or derives it from the edited row.
     */
    lateinit var currencyMaster: CurrencyItem
    /**
     * Null until a cached or downloaded response supplies a list; while it is null, recalculate
     * stops after updating the master.
     */
    private var currencies: List<CurrencyItem>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_conversion
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
    }

    override fun onClick(view: View) {

    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable) {
        // Returns early while the adapter reports that a row is being edited, so master-field text
        // written during a row edit is not parsed back as a master entry.
        if (conversionRecyclerAdapter.isEditing()) return
        val src = s.toString()
        val index = src.indexOf(".")
        // Keep at most two digits after the decimal point
        if (index != -1) {
            if (index != 0) {
                if (src.length - index - 1 > 2) {
                    s.delete(index + 3, index + 4)
                }
            } else {
                if (src.length > 3) {
                    s.delete(3, 4)
                }
            }
        }
        updateAmount(currencyMaster, s.toString())
    }

    private fun setupViews() {
        titleView.setText(R.string.title_conversio)
        keyboardUtil = KeyboardUtil(this, false, AppSettings.keyboardMode)

        img_master = findViewById(R.id.img_master)
        et_amount = findViewById(R.id.et_amount)
        tv_name = findViewById(R.id.tv_name)
        tv_code = findViewById(R.id.tv_code)
        // Registered before the master and rates are set, so the setText call in loadCurrencies
        // already passes through afterTextChanged.
        et_amount.addTextChangedListener(this)

        mRecyclerView = findViewById(R.id.recycler_view)

        mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        mRecyclerView.layoutManager = mLayoutManager

        // Converts one density-independent pixel to whole pixels for the divider; for example, a
        // density of 2.625 gives 2.625, which truncates to 2.
        val px = TypedValue
            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics)
            .toInt()
        val dividerDecoration = DividerDecoration(
            this, DividerItemDecoration.VERTICAL, px,
            ContextCompat.getColor(this, R.color.color_divider)
        )
        mRecyclerView.addItemDecoration(dividerDecoration)

        // currencies is still null here, so the adapter starts empty until loadCurrencies or
        // recalculate supplies a list.
        conversionRecyclerAdapter = ConversionAdapter(mRecyclerView, currencies)
        conversionRecyclerAdapter.bindKeyboard(keyboardUtil)
        mRecyclerView.adapter = conversionRecyclerAdapter
        // Row edits feed the same updateAmount path as the master field, with the edited row as
        // the source.
        conversionRecyclerAdapter.setOnTextChangedListener(object : ValueAdapter.OnTextChangedListener {
            override fun onTextChanged(text: String, position: Int) {
                val item = conversionRecyclerAdapter.getItemAt(position)
                // Positions with no item are ignored.
                item?.let { updateAmount(it, text) }
            }
        })

        currencyMaster = CurrencyItem.default()
        currencyMaster.bindImage(img_master)
        tv_code.text = currencyMaster.code
        tv_name.text = currencyMaster.name
        // Tapping the amount field deselects any row and opens the bound keyboard on it.
        et_amount.setOnClickListener {
            conversionRecyclerAdapter.clearSelection()
            keyboardUtil.showKeyboard(et_amount)
        }

        // Empty text marks the master inverse with a zero amount before any rates exist.
        updateAmount(currencyMaster, "")
        loadCurrencies()

    }

    private fun updateAmount(item: CurrencyItem, text: String) {
        try {
            // Empty text and parse failures both fall back to the inverse flag and zero. For
            // example, a lone "." that BigDecimal rejects clears the amount instead of keeping the
            // previous one.
            if (text.isEmpty()) {
                item.setInverse(true)
                item.setAmount(UnitItem.ZERO)
            } else {
                val amount = BigDecimal(text)
                item.setInverse(false)
                item.setAmount(amount)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            item.setInverse(true)
            item.setAmount(UnitItem.ZERO)
        }
        // Runs whether parsing succeeded or not.
        recalculate(item)
    }

    private val handler = Handler()
    private fun loadCurrencies() {
        // With a cached response the list is shown at once and the master is reset; otherwise a
        // single check runs five seconds later.
        if (AppContext.instance.findCurrencyResponse() != null) {
            currencies = AppContext.instance.findCurrencyResponse()?.getCurrencies()
            conversionRecyclerAdapter.updateData(currencies!!)
            currencyMaster.setAmount(CurrencyItem.zero())
            et_amount.hint = currencyMaster.getAmount()!!.toString()
            // Clearing the field goes through afterTextChanged, which sets the master inverse with
            // a zero amount and recalculates.
            et_amount.setText("")
            recalculate(currencyMaster)
            return
        }

        // Fetches only if nothing filled the cache in the meantime; no further retry follows.
        handler.postDelayed({
            if (AppContext.instance.findCurrencyResponse() == null) {
                fetchRates()
            }
        }, 5000)
    }

    private fun fetchRates() {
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
            client.newCall(request).enqueue(object : Callback {
                // Failures are only logged; the screen keeps whatever list it has.
                override fun onFailure(call: Call, e: IOException) {
                    Log.i(tag, "onFailure: ${e.localizedMessage}")
                }

                override fun onResponse(call: Call, response: Response) {
                    if (response.isSuccessful) {
                        val result = response.body!!.string()
                        Log.i(tag, "result: $result")
                        // This local name shadows the callback's response parameter inside this
                        // branch.
                        val response = CurrencyItem.parse(result)
                        if (response != null) {
                            AppContext.instance.setActiveCurrencies(CurrencyItem.serialize(response))
                            Log.i(tag, "data size: ${response.getCurrencies()!!.size}")
                            // Assigned on the worker thread; recalculate is posted so that it and
                            // the adapter update run on the main thread.
                            currencies = response.getCurrencies()
                            handler.post { recalculate(currencyMaster) }
                        }
                    } else {
                        Log.i(tag, "result failure: ${response.code} = ${response.message}")
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun recalculate(it: CurrencyItem) {

        // The master always takes the source item's inverse flag, and every row takes the flag in
        // turn below.
        currencyMaster.setInverse(it.isInverse())
        // When a row is the source, the master is derived from it first. An inverse row zeroes the
        // master, sets the row to zero times its factor, clears the field and shows the amount as
        // a hint. Otherwise the master becomes the row amount times it.convertTo(master rate); a
        // row amount of 10 with a factor of 0.5 gives 5.
        if (it != currencyMaster){
            if (currencyMaster.isInverse()) {
                currencyMaster.setAmount(UnitItem.ZERO)
                val amount = currencyMaster.getAmount()!!
                it.setAmount(amount.multiply(currencyMaster.convertTo(it.getRate()!!)))
                et_amount.setText("")
                et_amount.hint = currencyMaster.getAmountText()
            } else {
                val amount = it.getAmount()!!.multiply(it.convertTo(currencyMaster.getRate()!!))
                currencyMaster.setAmount(amount)
                et_amount.setText(currencyMaster.getAmountText())
            }
        }

        // Without a list, only the master is updated.
        if (currencies == null) return
        for (item in currencies!!) {

            item.setInverse(currencyMaster.isInverse())
            // Same rate instance: the amount carries over unchanged
            if (it.getRate() === item.getRate()) {
                item.setAmount(it.getAmount())
                continue
            }

            // Every other row gets the source amount times it.convertTo(row rate), so 100 with a
            // factor of 7.2 gives 720. A null factor or any exception leaves that row's amount
            // null.
            try {
                val temp = it.convertTo(item.getRate()!!)
                if (temp == null) {
                    item.setAmount(null)
                } else {
                    item.setAmount(it.getAmount()!!.multiply(temp))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                item.setAmount(null)
            }
        }
        // The whole list is pushed to the adapter after every recalculation.
        conversionRecyclerAdapter.updateData(currencies!!)
    }
}
