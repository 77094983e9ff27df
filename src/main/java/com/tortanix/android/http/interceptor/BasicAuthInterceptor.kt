package com.tortanix.android.http.interceptor

import com.tortanix.android.repository.UserInfoRepository
import okhttp3.Credentials
import okhttp3.Interceptor
import okhttp3.Response

/** Sends the stored user's credentials as HTTP Basic auth once a user has logged in. */
class BasicAuthInterceptor(private val userInfoRepository: UserInfoRepository) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val username = userInfoRepository.username
        if (username.isEmpty()) return chain.proceed(request)
        return chain.proceed(
            request.newBuilder()
                .header("Authorization", Credentials.basic(username, userInfoRepository.password))
                .build()
        )
    }
}
