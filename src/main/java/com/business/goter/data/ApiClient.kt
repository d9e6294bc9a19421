package com.business.goter.data

import com.google.gson.JsonParser
import okhttp3.OkHttpClient
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The REST client. The base URL comes from the system property api.base.url; the session token,
 * once set, travels as an Authorization: Bearer header on every call.
 */
object ApiClient {
    val baseUrl: String get() = System.getProperty("api.base.url", "http://localhost:8080/api/")

    @Volatile var token: String? = null

    private val http = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val t = token
            val req = chain.request()
            chain.proceed(if (t == null) req else req.newBuilder().header("Authorization", "Bearer $t").build())
        }
        .build()

    private var built: Pair<String, ApiService>? = null

    /** Rebuilt only when the base URL changes. */
    val service: ApiService
        @Synchronized get() {
            val url = baseUrl
            built?.let { if (it.first == url) return it.second }
            return Retrofit.Builder().baseUrl(url).client(http)
                .addConverterFactory(GsonConverterFactory.create()).build()
                .create(ApiService::class.java).also { built = url to it }
        }

    /** The server's message from an HTTP error body, else the fallback. */
    fun cleanError(e: Exception, fallback: String): String {
        val body = (e as? HttpException)?.response()?.errorBody()?.string() ?: return fallback
        return runCatching { JsonParser.parseString(body).asJsonObject.get("message").asString }
            .getOrNull()?.takeIf { it.isNotBlank() } ?: fallback
    }
}
