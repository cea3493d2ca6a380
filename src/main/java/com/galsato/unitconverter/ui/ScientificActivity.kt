/*
 * Shows a number typed into et_amount in scientific notation. Each text change runs updateResult,
 * which parses the trimmed text and hands the RecyclerView adapter a ScientificValue, or null when
 * the input is empty or unparseable. Input comes from a custom keyboard that opens when the field
 * is tapped. The keyboard's clear key empties the field, which also clears the result.
 */
package com.galsato.unitconverter.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.widget.EditText

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galsato.unitconverter.R

import lib.keyboard.util.KeyboardUtil
import lib.converter.app.helper.ActivityHelper
import lib.converter.app.config.AppSettings
import lib.converter.app.decoration.DividerDecoration
import lib.converter.app.math.ScientificValue
import lib.converter.app.view.adapter.ScientificRecyclerAdapter

class ScientificActivity : BaseAdActivity(), TextWatcher {

    lateinit var et_amount : EditText
    lateinit var mRecyclerView : RecyclerView
    lateinit var mLayoutManager: LinearLayoutManager
    lateinit var mScientificRecyclerAdapter : ScientificRecyclerAdapter
    lateinit var keyboardUtil : KeyboardUtil

    override fun getLayoutId(): Int {
        return R.layout.activity_scientific
    }

    private fun initViews() {
        titleView.setText(R.string.scientific_notation)
        et_amount = findViewById(R.id.et_amount)
        // No text may be set between here and the creation of the adapter, because
        // afterTextChanged calls updateResult, which needs mScientificRecyclerAdapter.
        et_amount.addTextChangedListener(this)
        mRecyclerView = findViewById(R.id.recycler_view)
        mLayoutManager = LinearLayoutManager(this@ScientificActivity)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        mRecyclerView.layoutManager = mLayoutManager
        mRecyclerView.addItemDecoration(DividerDecoration(this@ScientificActivity, LinearLayoutManager.VERTICAL, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics).toInt(), ContextCompat.getColor(this@ScientificActivity, R.color.colorDivider)))
        keyboardUtil = KeyboardUtil(this@ScientificActivity, false, AppSettings.getDecimalLimit())
        mScientificRecyclerAdapter = ScientificRecyclerAdapter(mRecyclerView, keyboardUtil)
        mScientificRecyclerAdapter.attachTo(mRecyclerView)
        mRecyclerView.adapter = mScientificRecyclerAdapter
        keyboardUtil.addOnClearKeyListener(object : KeyboardUtil.OnClearKeyListener{
            override fun onCancel() {

            }

            override fun onClear() {
                // Setting empty text fires afterTextChanged, so updateResult also resets the
                // adapter to null.
                et_amount.setText("")
            }
        })
        et_amount.setOnClickListener { keyboardUtil.showKeyboard(et_amount) }
        // Fills the list once for the field's initial text, because no text change has happened
        // yet.
        updateResult()
        ActivityHelper.attach(this@ScientificActivity)
    }

    private fun updateResult() {
        val content = et_amount.text.toString().trim()
        if("" == content) {
            mScientificRecyclerAdapter.setResult(null)
            return
        }
        try {
            val value = content.toDouble()
            mScientificRecyclerAdapter.setResult(ScientificValue.of(value))
        } catch (e : Exception) {
            e.printStackTrace()
            mScientificRecyclerAdapter.setResult(null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable) {
        updateResult()
    }
}
