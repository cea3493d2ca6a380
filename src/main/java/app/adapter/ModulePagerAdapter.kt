/*
 * Serves a fixed list of Fragments to a pager through FragmentPagerAdapter. The page count is the
 * list size, and position i returns fragments[i], using the list reference as given.
 */
package app.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class ModulePagerAdapter(
    fragmentManager: FragmentManager, data: List<Fragment>
    ): FragmentPagerAdapter(fragmentManager) {
    private val fragments = data

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }
}
