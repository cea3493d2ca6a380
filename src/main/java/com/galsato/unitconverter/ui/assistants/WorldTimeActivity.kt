/*
 * Supplies the world time layout to its base activity and sets the screen title once creation
 * completes.
 */
package com.galsato.unitconverter.ui.assistants

import android.os.Bundle
import com.galsato.unitconverter.R
import com.galsato.unitconverter.ui.base.BaseAdActivity

class WorldTimeActivity : BaseAdActivity(){

    override fun getLayoutId(): Int {
        return R.layout.activity_world_time
    }

    fun showTitle() {
        // The safe call makes this a no-op, with no exception, when titleView is null.
        titleView?.setText(R.string.world_time)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitle()
    }
}
