/*
 * Posts a JSON-labelled string body to the URL the caller passes, which @Url puts in place of a
 * relative path, and emits the raw reply string.
 */
package com.tortanix.android.http.service

import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

interface OdinService {

    @POST
    @Headers("Accept: application/octet-stream", "Content-Type: application/json")
    fun fetchOdinLogin(@Body parameters: String, @Url url: String): Flowable<String>
}
