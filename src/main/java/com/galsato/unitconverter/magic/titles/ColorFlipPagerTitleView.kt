/*
 * ColorFlipPagerTitleView extends the library's simple pager title with a public changePercent
 * value defaulting to 0.5, adding only a context constructor.
 */
package com.galsato.unitconverter.magic.titles

import android.content.Context

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class ColorFlipPagerTitleView : SimplePagerTitleView {
    var changePercent = 0.5f

    constructor(context: Context) : super(context) {

    }
}
