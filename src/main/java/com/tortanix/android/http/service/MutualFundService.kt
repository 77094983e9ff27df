/*
 * Declares the Retrofit calls for the mutual fund screens: screener and AUM filter data, AUM and
 * fund rankings, DSP details, new funds, reports, the screener itself, portfolio data and NAV
 * reports. All ten methods post to a fixed relative path with octet-stream Accept and Content-Type
 * headers, and none maps the reply to a type.
 */
package com.tortanix.android.http.service

import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * Each call posts a prebuilt pipe string and emits the raw response string, which callers parse.
 */
interface MutualFundService {
    /**
     * Paths go into the URL exactly as written, mixed case included (ScreenerFilterdata,
     * MfportfolioData), so renaming a method is harmless but editing a path string changes the
     * page requested.
     */
    @POST("ScreenerFilterdata.aspx?")
    @Headers("Accept: application/octet-stream", "Content-Type: application/octet-stream")
    fun fetchScreenerFilterdata(@Body body: String): Flowable<String>

    @POST("AUMFilterData.aspx?")
    @Headers("Accept: application/octet-stream", "Content-Type: application/octet-stream")
    fun fetchAUMFilterData(@Body body: String): Flowable<String>

    @POST("AumRanking.aspx?")
    @Headers("Accept: application/octet-stream", "Content-Type: application/octet-stream")
    fun fetchAumRanking(@Body body: String): Flowable<String>

    @POST("DSPDetails.aspx?")
    @Headers("Accept: application/octet-stream", "Content-Type: application/octet-stream")
    fun fetchDSPDetails(@Body body: String): Flowable<String>

    @POST("NewFunds.aspx?")
    @Headers("Accept: application/octet-stream", "Content-Type: application/octet-stream")
    fun fetchNewFunds(@Body body: String): Flowable<String>

    @POST("MutualFundRanking.aspx?")
    @Headers("Accept: application/octet-stream", "Content-Type: application/octet-stream")
    fun fetchMutualFundRanking(@Body body: String): Flowable<String>

    @POST("MutualFundReport.aspx?")
    @Headers("Accept: application/octet-stream", "Content-Type: application/octet-stream")
    fun fetchMutualFundReport(@Body body: String): Flowable<String>

    /**
     * Distinct from fetchScreenerFilterdata: that one posts to the filter page, this one to the
     * screener page itself.
     */
    @POST("MutualFundScreener.aspx?")
    @Headers("Accept: application/octet-stream", "Content-Type: application/octet-stream")
    fun fetchMutualFundScreener(@Body body: String): Flowable<String>

    @POST("MfportfolioData.aspx?")
    @Headers("Accept: application/octet-stream", "Content-Type: application/octet-stream")
    fun fetchmfportfolioData(@Body body: String): Flowable<String>

    @POST("MutualFundNavReport.aspx?")
    @Headers("Accept: application/octet-stream", "Content-Type: application/octet-stream")
    fun fetchMutualFundNavReport(@Body body: String): Flowable<String>
}
