/*
 * Captures the nullable CloudData type so Gson's fromJson can target it.
 */
package com.galsato.unitconverter.model.gson

import c4.CloudData

import com.google.gson.reflect.TypeToken

class CloudDataType : TypeToken<CloudData?>()
