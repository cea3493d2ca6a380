/*
 * Supplies a Gson TypeToken that carries the CloudData type for deserialisation.
 */
package com.galsato.sdk.network

import app.network.CloudData
import com.google.gson.reflect.TypeToken

class CloudDataToken : TypeToken<CloudData>() {
}
