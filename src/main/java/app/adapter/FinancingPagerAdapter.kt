package app.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.n_2

/**
 * Page positions map directly onto indices of the given fragment list.
 */
class FinancingPagerAdapter(fragmentManager: FragmentManager,mFragments : List<Fragment>):n_2(fragmentManager) {
        private val fragments: List<Fragment> = mFragments

        override fun t(position: Int): Fragment {
            return fragments[position]
        }
        override fun d(): Int {
            return fragments.size
        }

}
