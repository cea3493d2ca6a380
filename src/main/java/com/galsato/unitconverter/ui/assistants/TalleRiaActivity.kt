/*
 * Shows two fragments that work on one shared TalleRiaModel, in a ViewPager kept in step with a
 * TabLayout. On creation the model is read from preferences as JSON, with a default instance as
 * the fallback, and both fragments are built from it. A toolbar action sends the model as a
 * Parcelable to TalleRiaParamActivity. A new model comes back either through that activity's
 * result or through a MessageEvent, and updateModel hands it to each fragment. A number keyboard,
 * configured from preferences, is hidden whenever the page changes.
 */
package com.galsato.unitconverter.ui.assistants

import app.adapter.ModulePagerAdapter
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.galsato.sdk.event.MessageEvent
import com.galsato.sdk.numberkeyboard.KeyboardUtil
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.TalleRiaModel
import com.galsato.unitconverter.ui.base.BaseAdActivity
import app.config.AppPreferences
import app.talleria.BaseFragment
import app.talleria.TalleRiaFragment
import app.talleria.TalleRiaFragment2
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import navigation.ActivityNavigator
import theme.ThemeHelper

class TalleRiaActivity : BaseAdActivity(), TabLayout.OnTabSelectedListener {

    lateinit var tab_layout: TabLayout
    lateinit var mViewPager: ViewPager
    private var fragments: MutableList<BaseFragment> = ArrayList()
    /**
     * Starts as a default instance so initViews has a model even when nothing is saved. An
     * incoming bundle without a model sets it to null, and updateModel then leaves the fragments
     * unchanged.
     */
    private var talleRiaModel: TalleRiaModel? = TalleRiaModel()
    lateinit var keyboardUtil: KeyboardUtil

    override fun getLayoutId(): Int = R.layout.activity_house_tax

    override fun applyPrimaryColor() {
        super.applyPrimaryColor()
        ThemeHelper.applyIndicatorColor(
            primaryColor(),
            tab_layout.tabSelectedIndicator as? LayerDrawable
        )
        for (fragment in fragments) {
            fragment.applyTheme(
                accentColor(),
                extraColor()
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1002 is the request code used when TalleRiaParamActivity is opened from the toolbar.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK
            && data != null
        ) {
            val extras = data.extras
            // Extras can be null, in which case updateModel reloads the model from preferences
            // instead.
            updateModel(extras)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before initViews, which builds both fragments from this model.
        val modelString = AppPreferences.getString(TalleRiaModel.TAG)
        if (!modelString.isNullOrEmpty()) {
            talleRiaModel = TalleRiaModel.fromJson(modelString)
        }
        // Created before initViews because the page listener calls hideKeyboard on it.
        keyboardUtil = KeyboardUtil(this, KeyboardUtil.KeyType.NUMBER)
        keyboardUtil.setVoiceType(AppPreferences.currentVoiceEffect.identifier)
        keyboardUtil.setTouchFeedback(AppPreferences.isImpactFeedback)
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Delivered on the main thread per ThreadMode.MAIN. The event's external payload is cast to a
     * Bundle and may be null, which triggers the preferences fallback in updateModel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onParamChanged(messageEvent: MessageEvent) {
        val bundle = messageEvent.external as Bundle?
        updateModel(bundle)
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        mViewPager.currentItem = tab.position
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    private fun initViews() {
        toolbar.inflateMenu(R.menu.right_toolbar_menu)
        toolbar.menu.findItem(R.id.action_right)
            .setTitle(R.string.parameter)
        toolbar.menu.findItem(R.id.action_right).icon = null
        // Returns true for every item, so the click counts as handled even when it is not the
        // parameter action.
        toolbar.setOnMenuItemClickListener { menuItem ->
            if (menuItem.itemId == R.id.action_right) {
                val intent = Intent(this@TalleRiaActivity, TalleRiaParamActivity::class.java)
                val bundle = Bundle()
                // The model travels as a Parcelable under TalleRiaModel.TAG, the same key that
                // updateModel reads back.
                bundle.putParcelable(TalleRiaModel.TAG, talleRiaModel)
                intent.putExtras(bundle)
                ActivityNavigator.startActivityForResult(this@TalleRiaActivity,
                    intent,
                    1002)
            }
            true
        }
        tvTitle.setText(R.string.talleria)
        tab_layout = findViewById(R.id.tab_layout) as TabLayout
        tab_layout.addOnTabSelectedListener(this)
        mViewPager = findViewById(R.id.view_pager) as ViewPager
        fragments = ArrayList()
        // The order sets page positions, with TalleRiaFragment at index 0 and TalleRiaFragment2 at
        // index 1; onTabSelected and onPageSelected pass these indices between the pager and the
        // tabs.
        fragments.add(TalleRiaFragment.newInstance(talleRiaModel!!))
        fragments.add(TalleRiaFragment2.newInstance(talleRiaModel!!))
        val modulePagerAdapter = ModulePagerAdapter(supportFragmentManager, fragments)
        mViewPager.adapter = modulePagerAdapter
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Hides the number keyboard so it does not stay open over the newly shown page.
                keyboardUtil.hideKeyboard()
                tab_layout.getTabAt(position)?.select()
            }
        })
    }

    fun updateModel(bundle: Bundle?) {
        if (bundle != null) {
            // getParcelable returns null when the key is missing, and the null check below then
            // turns the call into a no-op.
            talleRiaModel = bundle.getParcelable(TalleRiaModel.TAG)
        } else {
            // Without a bundle the saved JSON is reloaded; if nothing is saved, the current model
            // is kept and pushed to the fragments again.
            val modelString = AppPreferences.getString(TalleRiaModel.TAG)
            if (!modelString.isNullOrEmpty()) {
                talleRiaModel = TalleRiaModel.fromJson(modelString)
            }
        }
        if (talleRiaModel == null) {
            return
        }
        for (fragment in fragments) {
            // The two fragment types take the model through different methods, and any other
            // BaseFragment is skipped.
            when (fragment) {
                is TalleRiaFragment -> {
                    fragment.setTalleRiaModel(talleRiaModel!!)
                }
                is TalleRiaFragment2 -> {
                    fragment.bindModel(talleRiaModel!!)
                }
            }
        }
    }

    companion object {
        private const val TAG = "TalleRiaActivity"
    }
}
