/*
 * OkHttp interceptor that sets an Authorization header of "tokenType accessToken" on each request,
 * replacing any Authorization value the request already had.
 */
package com.raltavik.staffenter.activity.base

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class OAuthInterceptor(private val tokenType: String, private val accessToken: String) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        val newRequest: Request = request.newBuilder().header("Authorization", "$tokenType $accessToken").build()
        return chain.proceed(newRequest)
    }
}
