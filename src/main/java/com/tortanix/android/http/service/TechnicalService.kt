/*
 * Posts a technical-info request, already encoded as a string, with octet-stream headers and emits
 * the server's raw reply string.
 */
package com.tortanix.android.http.service

import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface TechnicalService {
    @POST("GetTechnicalInfo.aspx?")
    @Headers("Accept: application/octet-stream", "Content-Type: application/octet-stream")
    fun getTechnicalData(@Body request: String): Flowable<String>?
}
