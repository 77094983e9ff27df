/*
 * Offers two POST calls of the same shape for ticker TV data, one in full and one by category;
 * each sends a string body to the URL the caller passes and emits the raw reply.
 */
package com.tortanix.android.http.service

import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

interface TickerTvService {

    @POST
    @Headers("Accept: application/octet-stream", "Content-Type: plain/text")
    fun fetchTickerTvData(@Body param: String, @Url url: String): Flowable<String>

    @POST
    @Headers("Accept: application/octet-stream", "Content-Type: plain/text")
    fun fetchTickerTvDataByCategory(@Body param: String, @Url url: String): Flowable<String>
}
