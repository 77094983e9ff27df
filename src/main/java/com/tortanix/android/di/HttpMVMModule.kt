/*
 * Declares a Kodein module that assembles the HTTP stack: Retrofit instances whose calls all go
 * through one shared OkHttpClient. The builders and Retrofit are bound as providers, so each
 * lookup gets a fresh object. The client and its two tagged interceptors are singletons. The
 * client fetches the logging and auth interceptors by tag and then adds
 * ServerSettings.interceptor.
 */
package com.tortanix.android.di

import com.tortanix.android.common.ServerSettings
import com.tortanix.android.http.interceptor.BasicAuthInterceptor
import com.tortanix.android.repository.UserInfoRepository
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

private const val HTTP_CLIENT_MODULE_TAG = "httpMVMModule"
const val HTTP_MVM_MODULE_INTERCEPTOR_LOG_TAG = "http_mvm_module_interceptor_log_tag"
const val HTTP_MVM_MODULE_INTERCEPTOR_AUTH_TAG = "http_mvm_module_interceptor_auth_tag"
const val MVM_BASE_URL = "http://172.20.42.38/TortaNix/"
/**
 * Applied to both the connect timeout and the read timeout, so each is 60 seconds.
 */
const val TIMEOUT_SECONDS = 60

val httpMVMModule = Kodein.Module(HTTP_CLIENT_MODULE_TAG) {

    // A provider rather than a singleton, so one Retrofit's base URL and factories never carry
    // into another.
    bind<Retrofit.Builder>() with provider { Retrofit.Builder() }

    bind<OkHttpClient.Builder>() with provider { OkHttpClient.Builder() }

    // Each lookup builds a new Retrofit, but every one reuses the singleton client below.
    bind<Retrofit>() with provider {
        instance<Retrofit.Builder>()
            .baseUrl(MVM_BASE_URL)
            .client(instance<OkHttpClient>())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            // The pipe bodies and replies are plain text; Gson reads the JSON replies.
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * Logging Interceptor 을 싱글톤으로 만들어준다.
     * httpMVMModule 사용처에서는 tag 로 구분해서 사용한다.
     */
    bind<Interceptor>(tag = HTTP_MVM_MODULE_INTERCEPTOR_LOG_TAG) with singleton {
        HttpLoggingInterceptor().apply {
            // NONE keeps the interceptor in the chain while it logs nothing.
            level = HttpLoggingInterceptor.Level.NONE
        }
    }

    /**
     * Basic Auth Interceptor 을 싱글톤으로 만들어준다.
     * httpMVMModule 사용처에서는 tag 로 구분해서 사용한다.
     */
    bind<Interceptor>(tag = HTTP_MVM_MODULE_INTERCEPTOR_AUTH_TAG) with singleton {
        // The singleton resolves this lookup only once, and the interceptor keeps that repository.
        val userInfoRepository = instance<UserInfoRepository>()
        BasicAuthInterceptor(userInfoRepository)
    }

    /**
     * HTTP Client 를 싱글톤으로 만들어준다.
     */
    bind<OkHttpClient>() with singleton {
        instance<OkHttpClient.Builder>()
            .run {
                connectTimeout(TIMEOUT_SECONDS.toLong(), TimeUnit.SECONDS)
                readTimeout(TIMEOUT_SECONDS.toLong(), TimeUnit.SECONDS)
                // Interceptors run in the order added, so the logger sees requests before the auth
                // interceptor changes them.
                addInterceptor(instance<Interceptor>(tag = HTTP_MVM_MODULE_INTERCEPTOR_LOG_TAG))
                addInterceptor(instance<Interceptor>(tag = HTTP_MVM_MODULE_INTERCEPTOR_AUTH_TAG))
                addInterceptor(ServerSettings.interceptor)
                build()
            }
    }

}
