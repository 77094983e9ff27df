/*
 * Declares Retrofit calls to the news pages; each posts a request already encoded as a string,
 * with fixed octet-stream headers, and emits the server's raw reply string through an RxJava
 * Flowable, leaving parsing to the caller.
 */
package com.tortanix.android.http.service

import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface NewsService {

    @POST("TopNews.aspx?")
    @Headers("Accept: application/octet-stream", "Content-Type: application/octet-stream")
    fun fetchNews(@Body newsRequest: String): Flowable<String>

    @POST("NewsStory.aspx?")
    @Headers("Accept: application/octet-stream", "Content-Type: application/octet-stream")
    fun fetchNewsStory(@Body newsStoryRequest: String): Flowable<String>

    @POST("ScripWiseNews.aspx?")
    @Headers("Accept: application/octet-stream", "Content-Type: application/octet-stream")
    fun fetchNewsScrip(@Body newsStoryRequest: String): Flowable<String>

    /**
     * Posts to the same page as ProfileService.deleteScrip; the two paths differ only by the
     * trailing question mark.
     */
    @POST("CfrmRemoveScripPage.aspx?")
    @Headers("Accept: application/octet-stream", "Content-Type: application/octet-stream")
    fun removeScrip(@Body removeScripRequest: String): Flowable<String>
}
