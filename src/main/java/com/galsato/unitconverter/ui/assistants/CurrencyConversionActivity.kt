/*
 * Converts an amount between one master currency and a list of other currencies, using rates kept
 * in the shared AppContext config and fetched over HTTP when that config is empty. onCreate calls
 * initViews, which builds the views, the adapter and the default master currency, then calls
 * loadRates. Typing in the master field or in a list row goes through applyAmountText, which sets
 * the edited currency's price, and then recalculate, which pushes prices to the master and every
 * list item and refreshes the adapter. fetchRates runs on an OkHttp worker thread, stores the
 * sorted config and posts a recalculation back through the handler.
 */
package com.galsato.unitconverter.ui.assistants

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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.adapter.ConversionAdapter
import app.adapter.UnitItemAdapter as TextChangeAdapter
import app.config.AppConfig
import app.config.AppPreferences
import com.galsato.sdk.numberkeyboard.KeyboardUtil
import com.galsato.sdk.uicommon.BaseActivity
import com.galsato.unitconverter.R
import com.galsato.unitconverter.app.AppContext
import com.galsato.unitconverter.model.CurrencyModel
import com.galsato.unitconverter.model.UnitItem

import decoration.DividerItemDecoration

import theme.ThemeHelper

import java.io.IOException
import java.math.BigDecimal
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class CurrencyConversionActivity : BaseActivity(), View.OnClickListener,
    TextWatcher {
    companion object {
        private val TAG = "CurrencyConversionAct"
    }

    lateinit var img_master: ImageView
    lateinit var et_amount: EditText
    lateinit var tv_name: TextView
    lateinit var tv_code: TextView
    lateinit var mRecyclerView: RecyclerView
    lateinit var mLayoutManager: LinearLayoutManager
    lateinit var conversionRecyclerAdapter: ConversionAdapter
    lateinit var currencyMaster: CurrencyModel
    /**
     * Stays null until rates are loaded or fetched; recalculate returns early while it is null, so
     * only the master updates.
     */
    private var currencyList: MutableList<CurrencyModel>? = null
    lateinit var keyboardUtil: KeyboardUtil

    /**
     * The no-argument Handler binds to the thread that creates the activity, which is the UI
     * thread here, so network results and the delayed retry run where views may be touched.
     */
    private val handler = Handler()

    /**
     * Uses the cached config when present; otherwise schedules one fetch after 5000 ms, skipped if
     * the config has arrived meanwhile.
     */
    private fun loadRates() {
        if (AppContext.appContext.config != null) {
            val list =
                AppContext.appContext.config
                    ?.items

            currencyList = list
            conversionRecyclerAdapter.updateData(currencyList!!)

            currencyMaster.price = CurrencyModel.getMasterAmount()
            et_amount.hint = currencyMaster.price!!.toString()
            // The text watcher is already registered in initViews, so clearing the field also runs
            // afterTextChanged and applyAmountText.
            et_amount.setText("")
            recalculate(currencyMaster)
        } else {
            // Retry the download if the rates are still missing after a delay
            handler.postDelayed({
                if (AppContext.appContext.config == null) {
                    fetchRates()
                }
            }, 5000)
        }
    }

    private fun initViews() {
        tvTitle.setText(R.string.tab_conversion)

        keyboardUtil = KeyboardUtil(this)
        keyboardUtil.setVoiceType(AppPreferences.currentVoiceEffect.identifier)
        keyboardUtil.setTouchFeedback(AppPreferences.isImpactFeedback)

        img_master = findViewById(R.id.img_master)
        et_amount = findViewById(R.id.et_amount)
        tv_name = findViewById(R.id.tv_name)
        tv_code = findViewById(R.id.tv_code)
        et_amount.addTextChangedListener(this)

        mRecyclerView = findViewById(R.id.recycler_view)
        mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        mRecyclerView.layoutManager = mLayoutManager
        // Converts 1 dp to whole pixels for the divider thickness; at a density of 3.0 this gives
        // 3 px.
        val height = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics
        ).toInt()
        mRecyclerView.addItemDecoration(
            DividerItemDecoration(
                this, 1,
                height,
                ContextCompat.getColor(this, R.color.divider_color)
            )
        )
        // currencyList may still be null here; rows appear once updateData is called.
        conversionRecyclerAdapter = ConversionAdapter(mRecyclerView, currencyList)
        conversionRecyclerAdapter.bindKeyboard(keyboardUtil)
        mRecyclerView.adapter = conversionRecyclerAdapter
        // A row edit makes that row's currency the source, so its typed amount drives the master
        // and all other rows.
        conversionRecyclerAdapter.setOnTextChangedListener(object : TextChangeAdapter.OnTextChangedListener {
            override fun onTextChanged(text: String, position: Int) {
                val item =
                    conversionRecyclerAdapter.getItem(position)
                item?.run {
                    applyAmountText(this, text)
                }
            }
        })

        currencyMaster = CurrencyModel.createDefault()
        currencyMaster.loadFlag(img_master)
        tv_code.text = currencyMaster.getCode()
        tv_name.text = currencyMaster.getName()

        // Clears row focus in the adapter before attaching the number keyboard to the master
        // field.
        et_amount.setOnClickListener {
            conversionRecyclerAdapter.resetFocus()
            keyboardUtil.attachTo(et_amount)
        }

        // Starts the master on the default amount with the enabled flag set, before any rates are
        // known.
        applyAmountText(currencyMaster, "")
        loadRates()
    }

    /**
     * A new client is built on each call. enqueue returns at once, and both callbacks run on an
     * OkHttp worker thread.
     */
    fun fetchRates() {
        val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .pingInterval(10, TimeUnit.SECONDS)
            .build()
        try {
            okHttpClient.newCall(
                Request.Builder()
                    .url(AppPreferences.buildBankUrl())
                    .header("Authorization", "APPCODE ${AppConfig.appKey}")
                    .build()
            ).enqueue(object : Callback {
                // A failure is only logged; nothing here schedules another attempt.
                override fun onFailure(call: Call, e: IOException) {
                    e.run {
                        Log.d(TAG, "onFailure: ${this.localizedMessage}")
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    if (response.isSuccessful) {
                        val result = response.body!!.string()
                        Log.d(TAG, "result: $result")
                        val currencyModel =
                            CurrencyModel.parseRates(result)
                        // If parseRates returns null, the config and list stay unchanged.
                        currencyModel?.run {
                            val config =
                                CurrencyModel.sortByPreferredCodes(this)
                            AppContext.appContext.config = config
                            Log.d(TAG, "data size: ${items!!.size}")
                            // The list is replaced on the worker thread, while the recalculation
                            // and adapter refresh are posted to the UI thread.
                            currencyList = items

                            handler.post {
                                recalculate(currencyMaster)
                            }
                        }
                    } else {
                        Log.d(TAG, "result failure: ${response.code} = ${response.message}")
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * currency is the source whose price was just set. The master copies its enabled flag, and
     * every list item then copies the master's.
     */
    fun recalculate(currency: CurrencyModel) {
        currencyMaster.setEnabled(currency.isEnabled)
        if (currency != currencyMaster) {
            //计算主单位
            if (currencyMaster.isEnabled) {
                currencyMaster.price = UnitItem.defaultAmount
                currency.price =
                    currencyMaster.price!!.multiply(
                        currencyMaster.convertTo(
                            currency.converted!!
                        )
                    )
                et_amount.setText("")
                et_amount.hint = currencyMaster.formatPrice()
            } else {
                currencyMaster.price =
                    currency.price!!.multiply(currency.convertTo(currencyMaster.converted!!))
                et_amount.setText(currencyMaster.formatPrice())
            }
        }
        if (currencyList == null) return
        for (i in 0 until currencyList!!.size) {
            val item = currencyList!![i]
            item.setEnabled(currencyMaster.isEnabled)
            // This is an identity check, so an item sharing the source's converted object copies
            // the price unchanged. For example, a source price of 100 at a rate of 7.2 gives 720.
            if (currency.converted !== item.converted) {
                try {
                    val rate = currency.convertTo(item.converted!!)
                    // A missing rate or a failed conversion leaves the item's price null rather
                    // than stale.
                    if (rate == null) {
                        item.price = null
                    } else {
                        item.price = currency.price!!.multiply(rate)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    item.price = null
                }
            } else {
                item.price = currency.price
            }
        }
        conversionRecyclerAdapter.updateData(currencyList!!)
    }

    /**
     * Empty text means the default amount with the enabled flag set. A parsed number clears the
     * flag. Text that BigDecimal rejects, such as ".", throws and falls back to the default.
     */
    private fun applyAmountText(currency: CurrencyModel, s: String) {
        try {
            if (s.isEmpty()) {
                currency.setEnabled(true)
                currency.price = UnitItem.defaultAmount
            } else {
                val bigDecimal = BigDecimal(s)
                currency.setEnabled(false)
                currency.price = bigDecimal
            }
        } catch (e: Exception) {
            e.printStackTrace()
            currency.setEnabled(true)
            currency.price = UnitItem.defaultAmount
        }
        recalculate(currency)
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    /**
     * Skipped while the adapter reports editing, so a master setText made during a row edit does
     * not recalculate again.
     */
    override fun afterTextChanged(s: Editable) {
        if (conversionRecyclerAdapter.isEditing()) {
            return
        }
        val temp = s.toString()
        // Trims the amount to two decimals by deleting one character. "12.345" has its dot at 2
        // with three decimals, so delete(5, 6) gives "12.34". ".123" is longer than 3 characters,
        // so delete(3, 4) gives ".12". Each delete runs this watcher again on the shorter text.
        val posDot = temp.indexOf(".")
        if (posDot != -1) {
            if (posDot == 0) {
                if (temp.length > 3) {
                    s.delete(3, 4)
                }
            } else {
                // 小数点后两位的处理
                if (temp.length - posDot - 1 > 2) {
                    s.delete(posDot + 3, posDot + 4)
                }
            }
        }
        applyAmountText(currencyMaster, s.toString())
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_currency_conversion
    }

    /**
     * Tints the name with the primary color and the amount field's text and edit styling with the
     * accent color.
     */
    override fun applyPrimaryColor() {
        super.applyPrimaryColor()
        ThemeHelper.run {
            applyColor(primaryColor(), tv_name)
            applyColor(accentColor(), et_amount)
            applyEditColor(accentColor(), et_amount)
        }
    }

    override fun onClick(v: View) {

    }

    /**
     * initViews looks views up with findViewById, so it runs after super.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }
}
