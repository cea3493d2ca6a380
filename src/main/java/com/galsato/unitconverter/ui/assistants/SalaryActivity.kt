/*
 * Hosts a two-tab tax screen, a salary page and a bonus page, around a shared InsuranceModel of
 * parameters. onCreate loads the model from preferences JSON, builds the number keyboard, then
 * builds the pager so the salary page is created with that model. The toolbar's right item opens
 * SalaryParamActivity with request code 1002; new parameters come back as that activity's result
 * or as an EventBus MessageEvent, and both paths go through loadInsuranceModel, which hands the
 * model to the salary page. Two listeners keep the selected tab and page in step.
 */
package com.galsato.unitconverter.ui.assistants

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.MenuItem
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.galsato.sdk.event.MessageEvent
import com.galsato.sdk.numberkeyboard.KeyboardUtil
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.InsuranceModel
import com.galsato.unitconverter.ui.base.BaseAdActivity
import app.adapter.ModulePagerAdapter
import app.config.AppPreferences
import app.talleria.BaseFragment
import app.talleria.ServiceTaxFragment as BonusFragment
import app.talleria.SalaryFragment
import navigation.ActivityNavigator
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import theme.ThemeHelper

class SalaryActivity : BaseAdActivity(), TabLayout.OnTabSelectedListener {
  lateinit var tabLayout: TabLayout
  lateinit var viewPager: ViewPager
  lateinit var keyboardUtil: KeyboardUtil
  /**
   * Pages in pager order, SalaryFragment at 0 and BonusFragment at 1; replaced in setupViews.
   */
  private var fragments: MutableList<BaseFragment> = ArrayList()
  private var insuranceModel: InsuranceModel? = InsuranceModel()
  override fun getLayoutId(): Int {
    return R.layout.activity_salary
  }

  private fun setupViews() {
    toolbar.inflateMenu(R.menu.right_toolbar_menu)
    toolbar.menu.findItem(R.id.action_right).setTitle(R.string.parameter)
    toolbar.menu.findItem(R.id.action_right).setIcon(null)
    toolbar.setOnMenuItemClickListener { item -> onParamsMenuItemClick(this, item) }
    tvTitle.setText(R.string.tax)
    tabLayout = findViewById(R.id.tab_layout)
    tabLayout.addOnTabSelectedListener(this)
    viewPager = findViewById(R.id.view_pager)
    fragments = ArrayList()
    fragments.add(SalaryFragment.newInstance(insuranceModel!!))
    fragments.add(BonusFragment.newInstance())
    // With two pages a limit of 2 keeps both fragments alive off-screen, so theme and model
    // updates reach the page not in view.
    viewPager.offscreenPageLimit = fragments.size
    viewPager.adapter = ModulePagerAdapter(supportFragmentManager, fragments)
    viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
      override fun onPageSelected(position: Int) {
        // Switching pages hides the custom keyboard, then selects the matching tab; selecting an
        // already-selected tab only reaches onTabReselected, which does nothing.
        keyboardUtil.hideKeyboard()
        val tab = tabLayout.getTabAt(position)
        tab?.select()
      }

      override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
      override fun onPageScrollStateChanged(state: Int) {}
    })
  }

  private fun loadInsuranceModel(bundle: Bundle?) {
    if (bundle != null) {
      // If the bundle has no model under the tag, insuranceModel becomes null and the fragments
      // below are left unchanged.
      insuranceModel = bundle.getParcelable(InsuranceModel.tag)
    } else {
      // A null bundle, as from an event with no Bundle attached, falls back to the JSON that
      // SalaryParamActivity writes to preferences before posting its event.
      var jsonString = AppPreferences.getString(InsuranceModel.tag)
      if (jsonString != null && jsonString.isNotEmpty()) {
        insuranceModel = InsuranceModel.fromJson(jsonString)
      }
    }
    insuranceModel?.let { model ->
      fragments.forEach { fragment ->
        when {
          fragment is SalaryFragment -> fragment.setInsuranceModel(model)
          fragment is BonusFragment -> {}
        }
      }
    }
  }

  override fun applyPrimaryColor() {
    super.applyPrimaryColor()
    val primaryColor = primaryColor()
    // The indicator is cast with as?, so a drawable that is not a LayerDrawable reaches
    // ThemeHelper as null.
    ThemeHelper.applyTabIndicatorColor(primaryColor, tabLayout.tabSelectedIndicator as? LayerDrawable)
    fragments.forEach { fragment -> fragment.applyTheme(accentColor(), extraColor()) }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // 1002 matches the request code sent by onParamsMenuItemClick; cancelled or empty results keep
    // the current model.
    if (requestCode == 1002 && resultCode == Activity.RESULT_OK && data != null) {
      val bundle = data.extras
      loadInsuranceModel(bundle)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val jsonString = AppPreferences.getString(InsuranceModel.tag)
    if (jsonString != null && jsonString.isNotEmpty()) {
      insuranceModel = InsuranceModel.fromJson(jsonString)
    }
    // The keyboard must exist before setupViews, whose page listener calls
    // keyboardUtil.hideKeyboard.
    keyboardUtil = KeyboardUtil(this, KeyboardUtil.KeyType.NUMBER)
    keyboardUtil.setVoiceType(AppPreferences.currentVoiceEffect.identifier)
    keyboardUtil.isTouchFeedback = AppPreferences.isImpactFeedback
    setupViews()
  }

  override fun onTabSelected(tab: TabLayout.Tab) {
    viewPager.currentItem = tab.position
  }

  override fun onTabUnselected(tab: TabLayout.Tab) {}
  override fun onTabReselected(tab: TabLayout.Tab) {}

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onParamChanged(event: MessageEvent) {
    // A non-null external that is not a Bundle makes this cast throw ClassCastException.
    val bundle = event.external as Bundle?
    loadInsuranceModel(bundle)
  }

  companion object {
    const val TAG = "SalaryActivity"
    fun onParamsMenuItemClick(activity: SalaryActivity, item: MenuItem?): Boolean {
      if (item?.itemId == R.id.action_right) {
        val intent = Intent(activity, SalaryParamActivity::class.java)
        val bundle = Bundle()
        bundle.putParcelable(InsuranceModel.tag, activity.insuranceModel)
        intent.putExtras(bundle)
        ActivityNavigator.startActivityForResult(activity, intent, 1002)
      }
      // Returns true for every item, so any toolbar menu click is reported as handled.
      return true
    }
  }
}
