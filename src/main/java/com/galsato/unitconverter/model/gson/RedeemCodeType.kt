/*
 * Captures the nullable RedeemCode type so Gson's fromJson can target it.
 */
package com.galsato.unitconverter.model.gson

import com.google.gson.reflect.TypeToken

class RedeemCodeType : TypeToken<RedeemCode?>()
