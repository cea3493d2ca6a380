/*
 * Serves pages to a FragmentPagerAdapter from an untyped list: the page count is the list size,
 * and each page is the element at that position cast to Fragment.
 */
package com.galsato.unitconverter.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class HouseFragmentAdapter(fragmentManager: FragmentManager, data: List<*>) :
    FragmentPagerAdapter(fragmentManager) {
    private val fragments: List<*>

    init {
        this.fragments = data
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position] as Fragment
    }

    override fun getCount(): Int {
        return fragments.size
    }
}
