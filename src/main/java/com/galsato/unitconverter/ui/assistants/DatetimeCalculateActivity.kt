/*
 * Hosts two date/time tools, an interval fragment and a calculation fragment, as ViewPager pages
 * driven by a TabLayout. A tab selection moves the pager, and a page change selects the matching
 * tab, so the two stay in step. applyPrimaryColor tints the tab indicator and passes the accent
 * and extra colours to each fragment in the list.
 */
package com.galsato.unitconverter.ui.assistants

import android.graphics.drawable.LayerDrawable
import android.os.Bundle

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.galsato.sdk.uicommon.BaseActivity
import com.galsato.unitconverter.R

import app.adapter.FinancingPagerAdapter
import app.calculator.ui.DateTimeCalculateFragment
import app.calculator.ui.DateTimeIntervalFragment
import app.talleria.BaseFragment
import theme.ThemeHelper

class DatetimeCalculateActivity: BaseActivity(), TabLayout.OnTabSelectedListener {

    lateinit var tab_layout: TabLayout
    lateinit var mViewPager: ViewPager
    var fragments = mutableListOf<BaseFragment>()

    override fun getLayoutId(): Int = R.layout.activity_datetime_calculate

    override fun applyPrimaryColor() {
        super.applyPrimaryColor()
        // 样式处理
        val primaryColor = primaryColor()
        // If the indicator is not a LayerDrawable, the safe cast passes null.
        ThemeHelper.setTabIndicatorColor(primaryColor, tab_layout.tabSelectedIndicator as? LayerDrawable)
        // fragment设置主题色
        fragments.forEach {
            it.applyTheme(accentColor(), extraColor())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        // The tab index is used directly as the page index.
        mViewPager.currentItem = tab.position
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    fun initViews(){
        tvTitle.setText(R.string.datetime_calculate)
        tab_layout = findViewById(R.id.tab_layout)
        mViewPager = findViewById(R.id.view_pager)

        tab_layout.addOnTabSelectedListener(this)

        // viewPager
        fragments = mutableListOf()
        fragments.add(DateTimeIntervalFragment())
        fragments.add(DateTimeCalculateFragment())

        // The limit equals the page count (2), so the page next to the current one is kept rather
        // than destroyed when switching.
        mViewPager.offscreenPageLimit = fragments.size
        val pagerAdapter = FinancingPagerAdapter(supportFragmentManager, fragments)
        mViewPager.adapter = pagerAdapter
        mViewPager.addOnPageChangeListener(object: ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int,
                                        positionOffset: Float,
                                        positionOffsetPixels: Int) {
            }

            // When a swipe changes the page, selecting the tab calls onTabSelected, which sets the
            // pager to the page it already shows.
            override fun onPageSelected(position: Int) {
                val tab = tab_layout.getTabAt(position)
                tab?.select()
            }

        })
    }

    companion object
}
