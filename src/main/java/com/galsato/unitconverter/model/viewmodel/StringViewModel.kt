/*
 * Holds a single MutableLiveData of any type for observers, kept for the lifetime of this
 * ViewModel across configuration changes.
 */
package com.galsato.unitconverter.model.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class StringViewModel(application: Application) : AndroidViewModel(application) {
    val liveData = MutableLiveData<Any>()
}
