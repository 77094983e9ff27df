/*
 * Posts a parity request, already encoded as a string, with octet-stream headers and emits the
 * server's raw reply string.
 */
package com.tortanix.android.http.service

import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface ParityService {
    @Headers("Accept: application/octet-stream", "Content-Type: application/octet-stream")
    @POST("Parity.aspx?")
    fun getParityCalcData(@Body portfolioRequest: String): Flowable<String>

}
