/*
 * Keeps one ApiService built on an OkHttp client that adds headers, and rebuilds it whenever
 * baseUrl is assigned.
 */
package com.tallalia.mygroup.net.retrofit

import com.tallalia.mygroup.R
import com.tallalia.mygroup.app.App
import com.tallalia.mygroup.utils.Preference
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitManager {

    /**
     * The delegate's getter runs on each intercepted request, not once at build time.
     */
    private var token: String by Preference("token", "")

    /**
     * The API server; the string resource api_base_url names it.
     */
    var baseUrl: String = App.context.getString(R.string.api_base_url)
        set(value) {
            field = value
            // Assigning rebuilds service; a service object kept from before still targets the old
            // URL.
            service = create()
        }

    /**
     * Must stay declared after baseUrl: its initializer calls create, which reads baseUrl.
     */
    var service: ApiService = create()
        private set

    /**
     * Every request carries the API version, and those to the API server's host the stored login token.
     */
    private fun create(): ApiService {
        // Only requests to this host get the token; e.g. a scan URL on another host is sent with
        // the v header alone.
        val host = HttpUrl.get(baseUrl).host()
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().apply { if (chain.request().url().host() == host) header("token", token) }.header("v", "1.1.0").build())
        }.build()
        return Retrofit.Builder().baseUrl(baseUrl).client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build().create(ApiService::class.java)
    }
}
