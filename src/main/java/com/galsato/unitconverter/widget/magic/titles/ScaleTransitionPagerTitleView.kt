/*
 * Extends the library's colour-transition pager title with a minScale value, 0.75 by default.
 */
package com.galsato.unitconverter.widget.magic.titles

import android.content.Context
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class ScaleTransitionPagerTitleView(context: Context) : ColorTransitionPagerTitleView(context) {
    var minScale = 0.75f
}
