/*
 * Lets the user edit a TalleRiaModel in a list driven by a custom number keyboard, then saves and
 * returns it. onCreate resolves the model from intent extras or from a JSON string in
 * AppPreferences, and only then calls setupViews, which builds the toolbar, keyboard and
 * RecyclerView around that model object. The toolbar's confirm item, handled in the companion,
 * stores the model as JSON, posts event 1107 and finishes with RESULT_OK carrying the model.
 */
package com.galsato.unitconverter.ui.assistants

import app.adapter.TalleRiaParamAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.MenuItem
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galsato.sdk.event.MessageEvent
import com.galsato.sdk.numberkeyboard.KeyboardUtil
import com.galsato.sdk.uicommon.BaseActivity
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.TalleRiaModel
import app.config.AppPreferences
import decoration.DividerItemDecoration

/**
 * Edits a TalleRiaModel and returns it to the caller as a RESULT_OK extra under TalleRiaModel.TAG.
 */
class TalleRiaParamActivity : BaseActivity() {

    /**
     * Null until onCreate resolves it, and null if neither source provides one. It is passed to
     * the adapter at construction and read again by the confirm handler, which dereferences it
     * with !!.
     */
    private var talleRiaModel: TalleRiaModel? = null
    lateinit var keyboardUtil: KeyboardUtil

    lateinit var mRecyclerView: RecyclerView
    lateinit var talleRiaParamAdapter: TalleRiaParamAdapter

    override fun getLayoutId(): Int = R.layout.activity_house_tax_param

    private fun setupViews() {
        toolbar.inflateMenu(R.menu.right_toolbar_menu)
        toolbar.setOnMenuItemClickListener { item -> handleMenuItemClick(this, item) }
        tvTitle.setText(R.string.talleria)

        keyboardUtil = KeyboardUtil(this)
        // Voice and touch feedback are read from preferences once here, so preference changes made
        // later do not reach this keyboard.
        keyboardUtil.setVoiceType(AppPreferences.currentVoiceEffect.identifier)
        keyboardUtil.setTouchFeedback(AppPreferences.isImpactFeedback)

        mRecyclerView = findViewById(R.id.recycler_view)

        // 设置 RecyclerView 布局管理器
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        mRecyclerView.layoutManager = layoutManager

        // 自定义 ItemDecoration
        val dividerHeight =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics).toInt()
        val colorDivider = ContextCompat.getColor(this, R.color.divider_color)
        mRecyclerView.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL, dividerHeight, colorDivider))

        // 设置 RecyclerView 适配器
        talleRiaParamAdapter = TalleRiaParamAdapter(mRecyclerView, talleRiaModel, keyboardUtil)
        mRecyclerView.adapter = talleRiaParamAdapter
    }

    override fun applyPrimaryColor() {
        super.applyPrimaryColor()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Extras take priority whenever the intent has any; the stored JSON is then skipped even
        // if the extras lack the TalleRiaModel.TAG key, which leaves the model null.
        val bundle = intent.extras
        if (bundle != null) {
            talleRiaModel = bundle.getParcelable(TalleRiaModel.TAG)
        } else {
            val s = AppPreferences.getString(TalleRiaModel.TAG)
            // An empty or missing stored string leaves talleRiaModel null instead of parsing.
            if (s?.isNotEmpty() == true) {
                talleRiaModel = TalleRiaModel.fromJson(s)
            }
        }
        // Must run after the model is resolved, because the adapter captures talleRiaModel at
        // construction.
        setupViews()
    }

    companion object {
        fun handleMenuItemClick(context: TalleRiaParamActivity, item: MenuItem): Boolean {
            if (item.itemId == R.id.action_right) {
                // Storing the JSON lets a later launch without extras reopen the last confirmed
                // values.
                AppPreferences.putString(TalleRiaModel.TAG, context.talleRiaModel!!.toJsonString())
                MessageEvent.postId(1107)
                val data = Intent()
                val bundle = Bundle()
                bundle.putParcelable(TalleRiaModel.TAG, context.talleRiaModel)
                data.putExtras(bundle)
                context.setResult(Activity.RESULT_OK, data)
                context.finish()
            }
            // Returns true for every item, so all toolbar clicks count as handled, even those that
            // are not the confirm action.
            return true
        }
    }
}
