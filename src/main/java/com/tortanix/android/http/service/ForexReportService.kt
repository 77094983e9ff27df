package com.tortanix.android.http.service

import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Each call posts a prebuilt pipe string and emits the raw response string, which callers parse.
 */
interface ForexReportService {
    @POST
    @Headers("Accept: application/octet-stream", "Content-Type: application/octet-stream")
    fun fetchForexCurrency(@Body body: String, @Url url: String): Flowable<String>

    @POST("ForexFwdCalc.aspx?")
    @Headers("Accept: application/octet-stream", "Content-Type: application/octet-stream")
    fun fetchForexFwdCalc(@Body body: String): Flowable<String>
}
