package com.raltavik.staffenter.utils.api

import android.os.Handler
import android.os.Looper
import com.raltavik.staffenter.activity.base.OAuthInterceptor
import com.raltavik.staffenter.constant.Constant
import com.raltavik.staffenter.utils.AppPreferences
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.Executor

/**
 * Builds Retrofit on Constant.apiBaseURL, with callbacks on the main thread as on a device.
 */
object RetrofitFactory {
    private val mainThread = Executor { Handler(Looper.getMainLooper()).post(it) }

    /** For the company API: every request carries the stored token. */
    fun getRetrofitWithHeaders(): Retrofit =
        build(OkHttpClient.Builder().addInterceptor(OAuthInterceptor("Bearer", AppPreferences.token)).build())

    /** For uploads to a signed URL: no Authorization header. */
    val retrofit: Retrofit
        get() = build(OkHttpClient())

    private fun build(client: OkHttpClient): Retrofit = Retrofit.Builder()
        .baseUrl(Constant.apiBaseURL)
        .client(client)
        .callbackExecutor(mainThread)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
}
