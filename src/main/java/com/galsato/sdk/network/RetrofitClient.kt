/*
 * Holds one process-wide Retrofit instance and hands out service proxies built from it. The first
 * getInstance call builds it and reads NetworkSdk's base URL and secret key then and only then, so
 * both must be ready before that call, and later changes never reach the client. Response bodies
 * go through SecretConverterFactory, calls may return RxJava2 types, and every request passes
 * through the interceptor chain from createHttpClient.
 */
package com.galsato.sdk.network

import app.network.DeviceHeaderInterceptor
import app.network.StubCloudApi
import com.galsato.sdk.network.business.NetworkSdk
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

class RetrofitClient private constructor() {
    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(NetworkSdk.baseUrl)
        .addConverterFactory(SecretConverterFactory.create(NetworkSdk.dbSecretKey()))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .client(createHttpClient())
        .build()

    fun <T> createService(serviceClass: Class<T>): T {
        return retrofit.create(serviceClass)
    }


    private fun createHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        val logging = HttpLoggingInterceptor()
        // NONE level writes no request or response data to the log.
        logging.setLevel(HttpLoggingInterceptor.Level.NONE) // 设置日志拦截器
        // OkHttp runs application interceptors in the order they are added, so each later one sees
        // the request as the earlier ones left it.
        builder.addInterceptor(logging)
        builder.addInterceptor(DeviceHeaderInterceptor())
        builder.addInterceptor(StubCloudApi())
        return builder.build()
    }


    companion object {
        /**
         * Volatile makes the instance written inside the lock visible to threads doing the
         * unlocked first check.
         */
        @Volatile
        private var instance: RetrofitClient? = null
        @JvmStatic
        fun getInstance(): RetrofitClient {
                if (instance == null) {
                    synchronized(RetrofitClient::class.java) {
                        if (instance == null) {
                            instance = RetrofitClient()
                        }
                    }
                }
                return instance!!
            }
    }
}
