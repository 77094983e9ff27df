package com.tortanix.android.common

import okhttp3.HttpUrl
import okhttp3.Interceptor

/**
 * The one setting that points every connection the app opens (Retrofit, the full URLs given to
 * it, HTTPThread, the feed socket) at other servers, such as stand-ins on this machine. While
 * [host] is null each connection goes to the host the code names. Read from the system
 * properties server.host, server.http.port and server.feed.port.
 */
object ServerSettings {
    @JvmStatic
    var host: String? = System.getProperty("server.host")
    @JvmStatic
    var httpPort: Int = Integer.getInteger("server.http.port", 80)
    @JvmStatic
    var feedPort: Int = Integer.getInteger("server.feed.port", 7778)

    /** [url] with its scheme, host and port replaced while [host] is set. */
    @JvmStatic
    fun redirect(url: String): String {
        val parsed = HttpUrl.parse(url) ?: return url
        return redirect(parsed).toString()
    }

    /** The feed's login server host, [host] while set. */
    @JvmStatic
    fun feedHost(namedHost: String): String = host ?: namedHost

    /** The feed's login server port, [feedPort] while [host] is set. */
    @JvmStatic
    fun feedPort(namedPort: Int): Int = if (host == null) namedPort else feedPort

    private fun redirect(url: HttpUrl): HttpUrl {
        val target = host ?: return url
        return url.newBuilder().scheme("http").host(target).port(httpPort).build()
    }

    /** Sends each OkHttp request where [redirect] says. */
    val interceptor = Interceptor { chain ->
        chain.proceed(chain.request().let { it.newBuilder().url(redirect(it.url())).build() })
    }
}
