/*
 * Hosts three financing calculator fragments in a ViewPager that stays in step with a TabLayout:
 * selecting a tab moves the pager, and swiping the pager selects the matching tab. Theme changes
 * tint the tab indicator with the primary color and pass the accent and extra colors to every
 * fragment in the list.
 */
package com.galsato.unitconverter.ui.assistants

import app.adapter.FinancingPagerAdapter
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import app.calculator.ui.FinancingBankFragment
import app.calculator.ui.FinancingCompoundFragment
import app.calculator.ui.FinancingFixedInvestmentFragment
import com.google.android.material.tabs.TabLayout
import com.galsato.sdk.uicommon.BaseActivity
import com.galsato.unitconverter.R
import app.talleria.BaseFragment
import theme.ThemeHelper

/**
 * 理财计算器
 */
class FinancingCalculateActivity : BaseActivity(), TabLayout.OnTabSelectedListener {

    lateinit var tab_layout: TabLayout
    lateinit var mViewPager: ViewPager
    private var fragments: MutableList<BaseFragment> = ArrayList()

    override fun getLayoutId(): Int = R.layout.activity_financing_calculate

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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        // When a page change selects a tab, this sets the pager to the page it already shows.
        // Reselecting an already selected tab goes to the empty onTabReselected, so the two
        // listeners do not call each other in a loop.
        mViewPager.currentItem = tab.position
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    fun initViews() {
        tvTitle.setText(R.string.financing_calculate)
        tab_layout = findViewById(R.id.tab_layout) as TabLayout
        mViewPager = findViewById(R.id.view_pager) as ViewPager
        tab_layout.addOnTabSelectedListener(this)

        // 初始化Fragments
        this.fragments = ArrayList()
        fragments.add(FinancingBankFragment())
        fragments.add(FinancingCompoundFragment())
        fragments.add(FinancingFixedInvestmentFragment())
        // A limit equal to the page count keeps all three fragments alive while the user switches
        // pages.
        mViewPager.offscreenPageLimit = fragments.size
        val fragmentAdapter = FinancingPagerAdapter(supportFragmentManager, fragments)
        mViewPager.adapter = fragmentAdapter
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
                // getTabAt returns null when there is no tab at that position, and the safe call
                // then skips the selection.
                tab_layout.getTabAt(position)?.select()
            }
        })
    }
}
