/*
 * Adds a changePercent value, 0.5 by default, to the library's simple pager title view.
 */
package com.galsato.unitconverter.widget.magic.titles

import android.content.Context
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class ColorFlipPagerTitleView(context: Context) : SimplePagerTitleView(context) {
    var changePercent = 0.5f
}
