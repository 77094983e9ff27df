/*
 * Groups three portfolio calls that each post a request already encoded as a string, with fixed
 * octet-stream headers, and emit the raw reply string. One posts to the per-profile transaction
 * page, one to the add/remove page and one to the profile-deletion page. The caller builds every
 * body and parses every reply.
 */
package com.tortanix.android.http.service

import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface PortfolioService {
    @Headers("Accept: application/octet-stream", "Content-Type: application/octet-stream")
    @POST("PortfolioTransactionPerProfile.aspx?")
    fun fetchPortfolioData(@Body portfolioRequest: String): Flowable<String>

    @Headers("Accept: application/octet-stream", "Content-Type: application/octet-stream")
    @POST("AddRemovePMSTransactionPerProfile.aspx?")
    fun fetchUpdatedPortfolioData(@Body portfolioUpdatedRequest: String): Flowable<String>

    @Headers("Accept: application/octet-stream", "Content-Type: application/octet-stream")
    @POST("DeletePMSProfile.aspx?")
    fun deletePMSProfile(@Body portfolioUpdatedRequest: String): Flowable<String>
}
