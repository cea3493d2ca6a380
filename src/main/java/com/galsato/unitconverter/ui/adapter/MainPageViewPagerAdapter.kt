/*
 * Creates one MagicIndicatorFragment for each title string, and the page count follows the list
 * size, with zero pages when the list is null. getItemId derives each page's id from its title's
 * hashCode, so a page is identified by its title text instead of its position. Two identical
 * titles get the same id.
 */
package com.galsato.unitconverter.ui.adapter

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.galsato.unitconverter.ui.fragment.MagicIndicatorFragment

class MainPageViewPagerAdapter(fm: FragmentManager, private var titles: MutableList<String>?) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): MagicIndicatorFragment {
        return MagicIndicatorFragment.newInstance(titles!![position])
    }

    override fun getCount(): Int {
        return if (titles == null) 0 else titles!!.size
    }

    override fun getItemId(position: Int): Long {
        return titles!![position].hashCode().toLong()
    }
}
