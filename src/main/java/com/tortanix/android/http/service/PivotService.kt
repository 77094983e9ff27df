/*
 * Posts a pivot-point request string to GetPivotPoint with octet-stream headers and emits the
 * server's raw reply as a string.
 */
package com.tortanix.android.http.service

import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface PivotService {
    @Headers("Accept: application/octet-stream", "Content-Type: application/octet-stream")
    @POST("GetPivotPoint.aspx?")
    fun fetchPivotData(@Body gainerLoserRequest: String?): Flowable<String>
}
