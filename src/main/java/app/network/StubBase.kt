/*
 * Proceeds with the request unmodified and returns whatever the rest of the chain gives back,
 * adding no behavior of its own.
 */
package app.network

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Base of StubCloudApi, the last interceptor of the cloud client: it hands each request on
 * unchanged, so every call reaches the server that the setting cloud_base_url names (the
 * replacement server of stubs/server on this machine).
 */
abstract class StubBase : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
