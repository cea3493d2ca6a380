/*
 * Feeds a fixed list of fragments to a FragmentPagerAdapter, so the page count is the list size
 * and each position returns the fragment at that index.
 */
package app.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class FinancingPagerAdapter(fragmentManager: FragmentManager,mFragments : List<Fragment>):FragmentPagerAdapter(fragmentManager) {
        private val fragments: List<Fragment> = mFragments

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }
        override fun getCount(): Int {
            return fragments.size
        }

}
