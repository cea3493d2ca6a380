/*
 * Turns a Retrofit request value into a JSON request body with a UTF-8 charset; the value must
 * already be a serialized String.
 */
package app.network

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Converter

class JsonRequestBodyConverter: Converter<Any, RequestBody> {
    private val tag = "JsonRequestBodyConverter"
    private val mediaType: MediaType = "application/json; charset=UTF-8".toMediaTypeOrNull()!!

    override fun convert(value: Any): RequestBody? {
        // Any non-String value fails this cast with a ClassCastException.
        return toRequestBody(value as String)
    }

    private fun toRequestBody(value: String): RequestBody? {
        return value.toRequestBody(mediaType)
    }
}
