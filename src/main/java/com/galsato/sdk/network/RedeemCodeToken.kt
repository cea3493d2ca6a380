/*
 * Supplies a Gson TypeToken that carries the RedeemCode type for deserialisation.
 */
package com.galsato.sdk.network

import com.google.gson.reflect.TypeToken

class RedeemCodeToken : TypeToken<RedeemCode>() {
}
