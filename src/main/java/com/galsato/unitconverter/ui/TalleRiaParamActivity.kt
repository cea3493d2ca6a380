/*
 * Shows a TalleRiaModel for editing and hands it back to the caller. The model comes from the
 * launching intent's extras or, when there are no extras, from JSON stored in AppSettings. It is
 * shown in a vertical list through HouseTaxParamAdapter with a KeyboardUtil keyboard. The toolbar
 * done action returns the model in the result intent, while the save button writes it to settings
 * and returns RESULT_OK with no data.
 */
package com.galsato.unitconverter.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.TalleRiaModel
import common.app.core.data.AppSettings
import common.app.core.ui.adapter.HouseTaxParamAdapter
import common.app.core.widget.DividerDecoration
import common.keyboard.util.KeyboardUtil

class TalleRiaParamActivity : BaseActivity() {
    lateinit var bt_save: Button
    lateinit var keyboardUtil: KeyboardUtil
    lateinit var mRecyclerView: RecyclerView
    lateinit var talleRiaParamAdapter: HouseTaxParamAdapter

    /**
     * Shared by both exits and the adapter; stays null when no model could be resolved.
     */
    private var talleRiaModel: TalleRiaModel? = null

    override fun getLayoutId(): Int = R.layout.activity_house_tax_param

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = intent.extras
        // Settings are read only when extras are absent, so extras lacking this key leave the
        // model null.
        if (bundle != null) {
            talleRiaModel = bundle.getParcelable(TalleRiaModel.CREATOR.bundleKey())
        }else{
            // No model passed in: fall back to the one saved in the settings
            val modelString = AppSettings.getString(TalleRiaModel.CREATOR.bundleKey())
            if (!modelString.isNullOrEmpty()) {
                talleRiaModel = TalleRiaModel.CREATOR.fromJson(modelString)
            }
        }


        initViews()
    }

    fun initViews(){
        toolbar.inflateMenu(R.menu.menu_action_done)
        toolbar.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.action_done) {
                val intent = Intent()
                val bundle = Bundle()
                // Uses the same key as the incoming extras and may carry null.
                bundle.putParcelable(TalleRiaModel.CREATOR.bundleKey(), talleRiaModel)
                intent.putExtras(bundle)
                setResult(Activity.RESULT_OK, intent)
                onBackPressed()
            }
            // Returning true marks every menu click as handled, not only action_done.
            true
        }
        titleView.setText(R.string.house_tax_param)
        bt_save = findViewById(R.id.bt_save)


        keyboardUtil = KeyboardUtil(this, false, AppSettings.getKeyboardSettings())

        mRecyclerView = findViewById(R.id.recycler_view)

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        mRecyclerView.layoutManager = layoutManager

        // One dip converted to pixels, for example 2.0 at density 2.0 or 1.5 at 1.5, which toInt
        // truncates to 1.
        val width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1F, resources.displayMetrics)
        mRecyclerView.addItemDecoration(DividerDecoration(this, DividerItemDecoration.VERTICAL, width.toInt(), ContextCompat.getColor(this, R.color.material_grey_300)))

        // The adapter gets the model as resolved in onCreate, so initViews must run after that
        // lookup.
        talleRiaParamAdapter = HouseTaxParamAdapter(mRecyclerView, talleRiaModel, keyboardUtil)
        mRecyclerView.adapter = talleRiaParamAdapter

        // Persist the edited model and close
        bt_save.setOnClickListener {
            // Nothing is written if no model arrived in the extras and none was stored, because
            // talleRiaModel stays null in that case; the saved JSON is what onCreate reads back
            // on a later launch without extras.
            talleRiaModel?.let { AppSettings.putString(TalleRiaModel.CREATOR.bundleKey(), it.toJson()) }
            // No intent is attached here, unlike the done action.
            setResult(Activity.RESULT_OK)
            onBackPressed()
        }

    }


}
