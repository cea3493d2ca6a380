/*
 * Inflates the fragment_more layout with no parent view and returns it as this fragment's view,
 * with no further setup.
 */
package com.galsato.unitconverter.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.galsato.unitconverter.R

class MoreFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val rootView = inflater.inflate(R.layout.fragment_more, null)

        return rootView
    }

    companion object
}
