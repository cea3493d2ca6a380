package app.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.n_2

class ModulePagerAdapter(
    fragmentManager: FragmentManager, data: List<Fragment>
    ): n_2(fragmentManager) {
    /**
     * Positions index directly into this list, so the list must not change without the pager being
     * told.
     */
    private val fragments = data

    override fun d(): Int {
        return fragments.size
    }

    override fun t(position: Int): Fragment {
        return fragments[position]
    }
}
