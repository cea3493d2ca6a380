/*
 * Runs a two-page salary screen with an insurance page built from an InsuranceModel and a service
 * page. The user switches pages by swiping the ViewPager or by tapping two tab buttons, and a
 * half-width line slides under the selected tab. onCreate reads the model from stored JSON before
 * the pages are built. The toolbar item sends the model to SalaryParamActivity for editing. Edited
 * values return through onActivityResult or a ParamChangedEvent, and restoreModel passes the new
 * model to each InsuranceFragment in fragments.
 */
package com.galsato.unitconverter.ui

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.InsuranceModel

import lib.keyboard.util.KeyboardUtil
import lib.converter.app.helper.ActivityHelper
import lib.converter.app.config.AppConstants
import lib.converter.app.config.AppSettings
import lib.converter.app.event.ParamChangedEvent
import lib.converter.app.view.adapter.SalaryPagerAdapter
import lib.converter.app.view.fragment.InsuranceFragment
import lib.converter.app.view.fragment.ServiceFragment

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SalaryActivityV2 : BaseAdActivity() {

    lateinit var ln_tab_line : LinearLayout
    lateinit var bt_salary : Button
    lateinit var bt_service : Button
    lateinit var mViewPager : ViewPager
    private var fragments : MutableList<Fragment> = arrayListOf()
    /**
     * Starts as a default model, so the pages can be built when no JSON is stored. restoreModel
     * sets it to null when a bundle lacks the key, and then leaves the fragments unchanged.
     */
    private var insuranceModel : InsuranceModel? = InsuranceModel()
    lateinit var keyboardUtil : KeyboardUtil

    override fun getLayoutId(): Int {
        return R.layout.activity_salary
    }

    /**
     * Takes the model from the bundle when one is given. Otherwise it reads the JSON in
     * AppSettings, and keeps the current model if that string is null or empty. A non-null result
     * then goes to every InsuranceFragment, and a ServiceFragment gets nothing.
     */
    private fun restoreModel(bundle: Bundle?) {
        when {
            bundle != null -> {
                insuranceModel = bundle.getParcelable(InsuranceModel.key())
            }
            else -> {
                val json = AppSettings.getString(InsuranceModel.key())
                if (!json.isNullOrEmpty()) {
                    insuranceModel = InsuranceModel.fromJson(json)
                }
            }
        }
        val model = insuranceModel ?: return
        fragments.forEach {
            when{
                it is InsuranceFragment -> it.setModel(model)
                else -> {

                }
            }
        }
    }

    private fun initViews() {
        toolbar.inflateMenu(R.menu.menu_edit)
        toolbar.menu.findItem(R.id.menuEdit).setTitle(R.string.param_setting)
        toolbar.menu.findItem(R.id.menuEdit).icon = null
        toolbar.setOnMenuItemClickListener {
            when(it.itemId) {
                R.id.menuEdit -> {
                    val intent = Intent(this@SalaryActivityV2, SalaryParamActivity::class.java)
                    val bundle = Bundle()
                    bundle.putParcelable(InsuranceModel.key(), insuranceModel)
                    intent.putExtras(bundle)
                    // onActivityResult accepts only results that carry this same
                    // AppConstants.requestCode() value.
                    ActivityCompat.startActivityForResult(this@SalaryActivityV2, intent, AppConstants.requestCode(), ActivityOptionsCompat.makeSceneTransitionAnimation(this@SalaryActivityV2).toBundle())
                }
                else -> {

                }
            }
            true
        }
        titleView.setText(R.string.tax_name)

        bt_salary = findViewById(R.id.bt_salary)
        bt_service = findViewById(R.id.bt_service)
        bt_salary.isSelected = true

        ln_tab_line = findViewById(R.id.ln_tab_line)
        // The line keeps its thickness from the layout (the value read is its height), and its
        // width becomes half the screen, e.g. 540px on a 1080px-wide display. The new params carry
        // no rules, so bottom alignment is added back.
        val lineWidth = ln_tab_line.layoutParams.height
        val metrics = resources.displayMetrics
        ln_tab_line.setLayoutParams(RelativeLayout.LayoutParams(metrics.widthPixels / 2, lineWidth).apply {
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        })
        mViewPager = findViewById(R.id.view_pager)

        fragments = arrayListOf()
        // Page 0 must be the insurance page and page 1 the service page, because onPageSelected
        // and the tab click handler map positions this way.
        fragments.add(InsuranceFragment.newInstance(insuranceModel!!))
        fragments.add(ServiceFragment.newInstance())
        // A limit equal to the page count keeps both fragments attached while the other page is
        // shown.
        mViewPager.offscreenPageLimit = fragments.size
        val pagerAdapter = SalaryPagerAdapter(supportFragmentManager, fragments)
        mViewPager.adapter = pagerAdapter
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                when(position) {
                    0 -> selectTab(bt_salary)
                    else -> selectTab(bt_service)
                }
            }

        })

        bindTabClicks()
        ActivityHelper.attach(this@SalaryActivityV2)
    }

    /**
     * Serves swipes, so unlike the click handler it neither checks the current selection nor moves
     * the pager.
     */
    private fun selectTab(view: Button) {
        keyboardUtil.hideKeyboard()
        bt_salary.isSelected = false
        bt_service.isSelected = false
        view.isSelected = true
        view.id
        animateTabLine(view)
    }

    private fun bindTabClicks() {
        val listener = View.OnClickListener { view ->
            val button = view as Button
            // Tapping the tab that is already selected skips the keyboard hide, the animation and
            // the page change.
            if(button.isSelected) {
                return@OnClickListener
            }
            keyboardUtil.hideKeyboard()
            bt_salary.isSelected = false
            bt_service.isSelected = false
            button.isSelected = true
            view.id
            animateTabLine(view)
            // Picks the page from whichever button is now selected and jumps there without a
            // smooth scroll. The resulting onPageSelected call then runs selectTab for the same
            // tab.
            mViewPager.setCurrentItem(if(bt_salary.isSelected) 0 else 1, false)
        }
        bt_salary.setOnClickListener(listener)
        bt_service.setOnClickListener(listener)
    }

    private fun animateTabLine(view: View) {
        // Animates the line from its current offset to the tab's left edge over 300 ms. A tap
        // during an animation therefore starts from wherever the line currently is.
        val animatorX = ObjectAnimator.ofFloat(ln_tab_line, "translationX", ln_tab_line.translationX, view.left.toFloat())
        animatorX.duration = 300L
        animatorX.start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The model must be loaded before initViews, which passes it to
        // InsuranceFragment.newInstance. keyboardUtil is created before initViews because the tab
        // handlers use it.
        val json = AppSettings.getString(InsuranceModel.key())
        if(!json.isNullOrEmpty()) {
            insuranceModel = InsuranceModel.fromJson(json)
        }
        keyboardUtil = KeyboardUtil(this@SalaryActivityV2, KeyboardUtil.KeyboardType.NUMBER, AppSettings.getDecimalLimit())
        initViews()
    }

    /**
     * Runs on the main thread. A null bundle makes restoreModel re-read the stored JSON.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onParamChanged(event: ParamChangedEvent) {
        restoreModel(event.bundle as Bundle?)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK that carries an Intent for this request code updates the model. A
        // result without data, such as the one the save button in SalaryParamActivity sends, is
        // ignored here.
        if(requestCode == AppConstants.requestCode() && resultCode == Activity.RESULT_OK && data != null) {
            restoreModel(data.extras)
        }
    }
}
