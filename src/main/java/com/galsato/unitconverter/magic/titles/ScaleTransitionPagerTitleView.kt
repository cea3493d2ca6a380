/*
 * ScaleTransitionPagerTitleView extends the library's color-transition pager title with a public
 * minScale value defaulting to 0.75, adding only a context constructor.
 */
package com.galsato.unitconverter.magic.titles

import android.content.Context

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class ScaleTransitionPagerTitleView : ColorTransitionPagerTitleView {
    var minScale: Float = 0.75f

    constructor(context: Context) : super(context) {

    }

}
