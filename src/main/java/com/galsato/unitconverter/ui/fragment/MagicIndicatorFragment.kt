/*
 * Shows one title string in an inflated layout. newInstance stores the title under the "title" key
 * in the arguments bundle, and onCreateView reads that same key back to fill the text view.
 */
package com.galsato.unitconverter.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.galsato.unitconverter.R

class MagicIndicatorFragment : Fragment() {
    lateinit var tv_title: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_magicindicator, container, false)
        tv_title = view.findViewById(R.id.tv_title)

        val bundle = arguments
        if (bundle != null) {
            // Falls back to "default" only when the bundle lacks the key; with no arguments at
            // all, the text keeps whatever the layout sets.
            val title = bundle.getString("title", "default")
            tv_title.text = title
        }

        return view
    }

    companion object {
        const val TAG = "MagicIndicatorFragment"

        fun newInstance(title: String): MagicIndicatorFragment {
            val blankFragment = MagicIndicatorFragment()
            val bundle = Bundle()
            bundle.putString("title", title)
            blankFragment.arguments = bundle

            return blankFragment
        }
    }
}
