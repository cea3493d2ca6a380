/*
 * Supplies the home screen by inflating its layout; TAG holds the class's simple name.
 */
package com.galsato.unitconverter.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.galsato.unitconverter.R

class HomeFragment : Fragment() {

    companion object {
        val TAG: String = HomeFragment::class.java.simpleName
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent, so layout parameters on the XML root are not resolved against
        // the container.
        return inflater.inflate(R.layout.fragment_home, null)
    }
}
