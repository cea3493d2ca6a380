/*
 * Shows two fragments in a ViewPager, switched by two buttons that act as tabs, with a sliding
 * indicator line below them. A single TalleRiaModel is read from AppSettings in onCreate, handed
 * to both fragments, and sent to TalleRiaParamActivity from the menu. New models arrive either as
 * that activity's result or as a ParamEvent from the event hub. restoreModel pushes each new model
 * into the existing fragments. The activity registers with the hub in onCreate and unregisters in
 * onDestroy.
 */
package com.galsato.unitconverter.ui

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.TalleRiaModel
import base.keyboard.util.KeyboardUtil
import base.converter.app.helper.ActivityHelper
import base.converter.app.data.AppConstants
import base.converter.app.data.AppSettings
import base.converter.app.event.ParamEvent
import base.converter.app.view.pager.HouseTaxPagerAdapter
import base.converter.app.view.tax.HouseTaxNewFragment
import base.converter.app.view.tax.HouseTaxOldFragment
import messaging.bus.core.EventHub
import messaging.bus.core.OnEvent
import org.greenrobot.eventbus.ThreadMode

class TalleRiaActivity : BaseAdActivity() {

    lateinit var bt_new: Button
    lateinit var bt_old: Button
    lateinit var ln_tab_line: LinearLayout
    lateinit var keyboardUtil: KeyboardUtil
    lateinit var mViewPager: ViewPager
    /**
     * restoreModel may set this to null later; after that, the menu passes a null model to the
     * parameter screen.
     */
    var talleRiaModel: TalleRiaModel? = TalleRiaModel()
    /**
     * Holds the fragments in tab order, index 0 new and index 1 old; restoreModel updates
     * whichever of them are present.
     */
    var fragments: MutableList<Fragment> = ArrayList()

    /**
     * A non-null bundle takes priority. With a null bundle, the model is parsed again from
     * AppSettings, and a missing or empty stored string leaves the current model untouched.
     */
    fun restoreModel(savedInstanceState: Bundle?) {
        if (null != savedInstanceState) {
            // If the bundle has no model, talleRiaModel becomes null. The let block below is then
            // skipped and the fragments keep their current model.
            talleRiaModel = savedInstanceState.getParcelable(TalleRiaModel.storageKey)
        } else {
            val text = AppSettings.getString(TalleRiaModel.storageKey)
            if (null != text && text.isNotEmpty()) {
                talleRiaModel = TalleRiaModel.parse(text)
            }
        }

        // Only HouseTaxNewFragment and HouseTaxOldFragment are updated; any other fragment type is
        // skipped.
        talleRiaModel?.let {
            for (fragment in fragments) {
                when (fragment) {
                    is HouseTaxNewFragment -> fragment.updateModel(it)
                    is HouseTaxOldFragment -> fragment.updateModel(it)
                }
            }
        }
    }

    /**
     * Delivered on the main thread, where the fragments can be updated. A null params value goes
     * to the AppSettings branch of restoreModel; a non-null value that is not a Bundle makes the
     * cast throw.
     */
    @OnEvent(threadMode = ThreadMode.MAIN)
    fun onParamChanged(event: ParamEvent) {
        val savedInstanceState = event.params as Bundle?
        restoreModel(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_house_tax
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventHub.getDefault().register(this)

        // The model must be parsed before initViews, because both fragments are created from it.
        // The `!!` there relies on talleRiaModel starting as a non-null TalleRiaModel().
        val text = AppSettings.getString(TalleRiaModel.storageKey)
        if (null != text && text.isNotEmpty()) {
            talleRiaModel = TalleRiaModel.parse(text)
        }

        // Created before initViews, because tab taps and page changes call hideKeyboard on it;
        // AppSettings.precision is passed through.
        keyboardUtil = KeyboardUtil(this, KeyboardUtil.KeyboardType.NUMBER, AppSettings.precision)
        initViews()
    }

    fun initViews() {
        // The limit item keeps its id but gets the rateAdjust title, and its icon is cleared.
        toolbar.inflateMenu(R.menu.house_tax_limit)
        val itemLimit = toolbar.menu.findItem(R.id.menuLimit)
        itemLimit.setTitle(R.string.rateAdjust)
        toolbar.menu.findItem(R.id.menuLimit).setIcon(null)
        toolbar.setOnMenuItemClickListener { item -> onTabMenuItemClick(item) }
        titleView.setText(R.string.talleRia)

        bt_new = findViewById(R.id.bt_new)
        bt_old = findViewById(R.id.bt_old)
        bt_new.isSelected = true

        ln_tab_line = findViewById(R.id.ln_tab_line)
        // The indicator gets half the screen width, keeps its original height and is pinned to the
        // parent's bottom. For example, a 1080 px wide screen yields a 540 px line. Its horizontal
        // position is afterwards changed only through translationX.
        val params = ln_tab_line.layoutParams
        val height = params.height
        val displayMetrics = resources.displayMetrics
        val startMargin = displayMetrics.widthPixels / 2
        val width = displayMetrics.widthPixels / 2
        val lineParams = RelativeLayout.LayoutParams(width, height)
        lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        ln_tab_line.layoutParams = lineParams

        mViewPager = findViewById(R.id.view_pager)
        // A fresh list replaces the field's initial one, and both fragments are built from the
        // same talleRiaModel instance.
        fragments = ArrayList()

        fragments.add(HouseTaxNewFragment.newInstance(talleRiaModel!!))
        fragments.add(HouseTaxOldFragment.newInstance(talleRiaModel!!))

        val adapter = HouseTaxPagerAdapter(supportFragmentManager, fragments)
        mViewPager.adapter = adapter
        // Keeps the buttons in step with swipes: page 0 selects bt_new and any other page selects
        // bt_old.
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    selectTab(bt_new)
                } else {
                    selectTab(bt_old)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        setupTabListeners()
        ActivityHelper.register(this)
    }

    /**
     * A tap on the button that is already selected does nothing. Otherwise the page changes
     * without smooth scrolling, and because the page changes, onPageSelected also fires and calls
     * selectTab for the same button.
     */
    fun setupTabListeners() {
        val onClickListener = View.OnClickListener { v ->
            val button = v as Button
            if (button.isSelected) return@OnClickListener

            keyboardUtil.hideKeyboard()
            bt_new.isSelected = false
            bt_old.isSelected = false
            button.isSelected = true
            val id = v.id
            animateIndicator(v)
            mViewPager.setCurrentItem(if (bt_new.isSelected) 0 else 1, false)
        }
        bt_new.setOnClickListener(onClickListener)
        bt_old.setOnClickListener(onClickListener)
    }

    /**
     * Sends the current model under TalleRiaModel.storageKey with a scene transition and waits for
     * a result under AppConstants.requestCode. Every item reports the click as consumed.
     */
    fun onTabMenuItemClick(item: MenuItem): Boolean {
        if (item.itemId == R.id.menuLimit) {
            val intent = Intent(this, TalleRiaParamActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable(TalleRiaModel.storageKey, talleRiaModel)
            intent.putExtras(bundle)
            val options = ActivityOptionsCompat
                    .makeSceneTransitionAnimation(this)
            ActivityCompat.startActivityForResult(this, intent, AppConstants.requestCode, options.toBundle())
        }
        return true
    }

    /**
     * Does the same as a tab tap but skips the already-selected check, because page changes drive
     * it.
     */
    fun selectTab(button: Button) {
        keyboardUtil.hideKeyboard()
        bt_new.isSelected = false
        bt_old.isSelected = false
        button.isSelected = true
        val id = button.id
        animateIndicator(button)
    }

    /**
     * Slides the line from its current translationX to the target's left edge over 300 ms; for
     * example, with bt_old at left 540, the line moves from 0 to 540.
     */
    fun animateIndicator(target: View) {
        val startX = ln_tab_line.translationX
        val endX = target.left.toFloat()
        val anim = ObjectAnimator.ofFloat(ln_tab_line, "translationX", startX, endX)
        anim.duration = 300
        anim.start()
    }

    /**
     * Applies only an OK result for this request that carries a non-null Intent. Its extras go
     * through the bundle branch of restoreModel; if the Intent has no extras, restoreModel gets
     * null and reads AppSettings again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == AppConstants.requestCode && resultCode == Activity.RESULT_OK && data != null) {
            restoreModel(data.extras)
        }
    }

    /**
     * Unregisters only when registered, and before super.onDestroy, so no further ParamEvent
     * reaches the destroyed activity.
     */
    override fun onDestroy() {
        if (EventHub.getDefault().isRegistered(this)) {
            EventHub.getDefault().unregister(this)
        }
        super.onDestroy()
    }
}
