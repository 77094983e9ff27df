/*
 * Declares the profile calls; each posts a request already encoded as a string, with fixed
 * octet-stream headers, and emits the server's reply as a raw string for the caller to parse.
 * Unlike the paths in the news and portfolio services, these paths carry no trailing question
 * mark. All seven methods use the same body parameter name, whatever the page expects.
 */
package com.tortanix.android.http.service

import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface ProfileService {

    @POST("CfrmGetProfilesMaxLUT.aspx")
    @Headers("Accept: application/octet-stream", "Content-Type: application/octet-stream")
    fun fetchProfiles(@Body authRequestModel: String): Flowable<String>

    @POST("CfrmDeleteProfile.aspx")
    @Headers("Accept: application/octet-stream", "Content-Type: application/octet-stream")
    fun deleteProfile(@Body authRequestModel: String): Flowable<String>

    @POST("CfrmDefaultProfile.aspx")
    @Headers("Accept: application/octet-stream", "Content-Type: application/octet-stream")
    fun defaultProfile(@Body authRequestModel: String): Flowable<String>

    @POST("SaveProfile.aspx")
    @Headers("Accept: application/octet-stream", "Content-Type: application/octet-stream")
    fun saveProfile(@Body authRequestModel: String): Flowable<String>

    /**
     * The method name speaks of scrips while the page name speaks of expired profiles; the server
     * acts on the path alone.
     */
    @POST("cfrmDeleteExpiredProfiles.aspx")
    @Headers("Accept: application/octet-stream", "Content-Type: application/octet-stream")
    fun deleteExpiredScrips(@Body authRequestModel: String): Flowable<String>

    /**
     * Posts to the same page as NewsService.removeScrip, whose path adds only a trailing question
     * mark.
     */
    @POST("CfrmRemoveScripPage.aspx")
    @Headers("Accept: application/octet-stream", "Content-Type: application/octet-stream")
    fun deleteScrip(@Body authRequestModel: String): Flowable<String>

    @POST("UserContactInfo.aspx")
    @Headers("Accept: application/octet-stream", "Content-Type: application/octet-stream")
    fun userContactInfo(@Body authRequestModel: String): Flowable<String>
}
