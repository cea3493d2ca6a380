package com.galsato.sdk.network

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Gson helpers for the decrypted response bodies: malformed or empty text gives null, never an
 * exception.
 */
object JsonUtil {
    val gson = Gson()

    inline fun <reified T> fromJson(json: String?): T? {
        if (json.isNullOrEmpty()) return null
        return try {
            gson.fromJson<T>(json, object : TypeToken<T>() {}.type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
