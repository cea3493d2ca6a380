/*
 * Reads a Retrofit response body as text and, when a secret is set, decrypts it through NetworkSdk
 * with the server IV; an empty secret passes the text through unchanged.
 */
package app.network

import android.text.TextUtils
import com.galsato.sdk.network.business.NetworkSdk
import okhttp3.ResponseBody
import retrofit2.Converter

class JsonResponseBodyConverter(private val secret: String): Converter<ResponseBody, String?> {
    private val tag = "JsonResponseBodyConverter"

    override fun convert(value: ResponseBody): String? {
        return decryptBody(value)
    }

    private fun decryptBody(value: ResponseBody): String? {
        var bodyString = value.string()
        if (TextUtils.isEmpty(secret)) return bodyString
        try {
            bodyString = NetworkSdk.decrypt(secret, NetworkSdk.serverIV(), bodyString)
        } catch (e: Exception) {
            e.printStackTrace()
            // A decryption failure yields null instead of throwing, so callers receive a null
            // body.
            return null
        }
        return bodyString
    }
}
