/*
 * Declares the Retrofit calls behind the index screens: key indices, world indices and
 * single-index data each post a caller-built body, while the region popup list is fetched
 * differently.
 */
package com.tortanix.android.http.service

import com.tortanix.android.entity.RegionDataObject
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Each call posts a prebuilt pipe string and emits the raw response string, which callers parse.
 */
interface IndicesService {
    @POST("KeyIndicesData.aspx?")
    @Headers("Accept: application/octet-stream", "Content-Type: application/octet-stream")
    fun fetchKeyIndicesData(@Body body: String): Flowable<String>

    @POST("WorldIndicesData.aspx?")
    @Headers("Accept: application/octet-stream", "Content-Type: application/octet-stream")
    fun fetchWorldIndicesData(@Body body: String): Flowable<String>

    @POST("IndexData.aspx?")
    @Headers("Accept: application/octet-stream", "Content-Type: application/octet-stream")
    fun fetchIndexData(@Body body: String): Flowable<String>

    /**
     * A GET without a body: the arguments go out as the user_id, session_id and calling_fun query
     * parameters, and the Retrofit converter decodes the reply into RegionDataObject items, so
     * callers get a parsed list.
     */
    @GET("RegionList.aspx?")
    fun fetchPopupList(
        @Query(value = "user_id") user_id: String,
        @Query(value = "session_id") session_id: String,
        @Query(value = "calling_fun") calling_fun: String
    ): Flowable<List<RegionDataObject>>
}
