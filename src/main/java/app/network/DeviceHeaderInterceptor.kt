/*
 * Stamps each outgoing OkHttp request with device and app headers; locale, app code, version and
 * token are read from NetworkSdk anew on every request.
 */
package app.network

import android.os.Build
import com.galsato.sdk.network.business.NetworkSdk
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

open class DeviceHeaderInterceptor: Interceptor {
    private val platform = "android"

    override fun intercept(chain: Interceptor.Chain): Response {
        val origin = chain.request()
        val builder: Request.Builder = origin.newBuilder()
        // header() replaces any same-named header the caller already set, so these values take its
        // place.
        builder.header("brand", Build.BRAND)
            .header("model", Build.MODEL)
            .header("platform", platform)
            .header("locale", NetworkSdk.locale)
            .header("appcode", NetworkSdk.appCode)
            .header("app_version", NetworkSdk.versionName)
            .header("token", NetworkSdk.token)
        return chain.proceed(builder.build())
    }

}
