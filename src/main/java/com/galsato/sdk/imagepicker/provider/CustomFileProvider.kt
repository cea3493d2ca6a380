/*
 * Subclasses FileProvider with no changes and only adds a tag constant.
 */
package com.galsato.sdk.imagepicker.provider

import androidx.core.content.FileProvider

class CustomFileProvider: FileProvider() {

    companion object {
        val PROVIDER_TAG = "CustomProvider"
    }
}
