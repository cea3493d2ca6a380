/*
 * Plugs fixed JSON converters into Retrofit. Every request body is built by
 * JsonRequestBodyConverter, and every response body goes to a JsonResponseBodyConverter that is
 * given the secret. The declared type and annotations do not change which converter is chosen.
 */
package com.galsato.sdk.network

import app.network.JsonRequestBodyConverter
import app.network.JsonResponseBodyConverter
import com.google.gson.Gson
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

class SecretConverterFactory private constructor(private val secret: String, val gson: Gson) : Converter.Factory() {

    companion object Factory {
        /**
         * Pairs the secret with a default Gson instance.
         */
        fun create(secret: String): SecretConverterFactory {
            return createWithGson(secret, Gson())
        }

        fun createWithGson(secret: String, gson: Gson): SecretConverterFactory {
            return SecretConverterFactory(secret, gson)
        }
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody> {
        return JsonRequestBodyConverter()
    }

    /**
     * Each lookup creates a new converter, and each one holds the same secret.
     */
    override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> {
        return JsonResponseBodyConverter(secret)
    }
}
