/*
 * Exposes this app's FileProvider authority and turns a File into a content Uri under it, so files
 * can be shared through that authority.
 */
package com.galsato.unitconverter.provider

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

class CustomFileProvider: FileProvider() {

    companion object {
        private const val TAG = "CustomProvider"
        private const val AUTHORITY = "com.galsato.unitconverter.customfileprovider"

        fun getAuthority(): String{
            return AUTHORITY
        }

        fun getFileUri(context: Context, file: File): Uri {
            // getUriForFile throws IllegalArgumentException when the file lies outside the paths
            // configured for this authority, and the authority must match the provider declared in
            // the manifest.
            return getUriForFile(context,  getAuthority(),file)
        }
    }

}
