package com.galsato.unitconverter.model

/**
 * One page of the home banner: image is a mipmap name, identifier the module key that a tap opens
 * (unless the page is disabled).
 */
class PagerViewModel(
    val image: String,
    val title: String,
    val isDisabled: Boolean,
    val identifier: String
)
