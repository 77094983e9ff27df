/*
 * Fetches RSS news by posting a JSON body to a full URL the caller gives, and fetches categories
 * with a plain GET to another given URL; both emit raw strings.
 */
package com.tortanix.android.http.service

import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

interface RssService {
    @POST
    @Headers("Accept: application/json", "Content-Type: application/json")
    fun fetchRssNews(@Url url: String, @Body body: String): Flowable<String>

    @GET
    fun fetchRssCategory(@Url url: String): Flowable<String>
}
