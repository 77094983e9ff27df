/*
 * Declares the Retrofit calls for the mandi screens: profiles, touchline info, symbol details, and
 * adding, removing and reordering scrips. Each method posts to a fixed relative path, resolved
 * against the service's base URL, with octet-stream Accept and Content-Type headers.
 */
package com.tortanix.android.http.service

import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * Each call posts a prebuilt pipe string and emits the raw response string, which callers parse.
 */
interface MandiGetProfilesService {
    /**
     * The request is sent on each subscription, not when the method is called, so keep one
     * subscription per intended call.
     */
    @POST("MandiGetProfiles.aspx?")
    @Headers("Accept: application/octet-stream", "Content-Type: application/octet-stream")
    fun fetchMandiGetProfiles(@Body body: String): Flowable<String>

    @POST("MandiTouchLineInfo.aspx?")
    @Headers("Accept: application/octet-stream", "Content-Type: application/octet-stream")
    fun fetchMandiTouchLineInfo(@Body body: String): Flowable<String>

    @POST("MandiSymbolDetails.aspx?")
    @Headers("Accept: application/octet-stream", "Content-Type: application/octet-stream")
    fun fetchMandiSymbolDetails(@Body body: String): Flowable<String>

    @POST("MandiAddSymbolDetails.aspx?")
    @Headers("Accept: application/octet-stream", "Content-Type: application/octet-stream")
    fun fetchMandiAddSymbolDetails(@Body body: String): Flowable<String>

    @POST("MandiAddSymbolResponse.aspx?")
    @Headers("Accept: application/octet-stream", "Content-Type: application/octet-stream")
    fun fetchMandiAddSymbolResponse(@Body body: String): Flowable<String>

    /**
     * Resubscribing to or retrying this Flowable posts the same remove body again.
     */
    @POST("MandiRemoveScripResponse.aspx?")
    @Headers("Accept: application/octet-stream", "Content-Type: application/octet-stream")
    fun fetchMandiRemoveScripResponse(@Body body: String): Flowable<String>

    /**
     * Likewise, a retry resends the reorder body.
     */
    @POST("MandiReorderScripsResponse.aspx?")
    @Headers("Accept: application/octet-stream", "Content-Type: application/octet-stream")
    fun fetchMandiReorderScripsResponse(@Body body: String): Flowable<String>
}
