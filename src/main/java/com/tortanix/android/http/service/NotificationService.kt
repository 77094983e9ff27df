/*
 * Fetches notification history with a GET that sends the user and session ids as query parameters
 * and emits the reply converted to a NotificationInfo list.
 */
package com.tortanix.android.http.service

import com.tortanix.android.entity.NotificationInfo
import io.reactivex.Flowable
import retrofit2.http.GET
import retrofit2.http.Query

interface NotificationService {

    @GET("NotificationHistory.aspx?")
    fun fetchNotification(@Query(value = "user_id") user_id: String, @Query(value = "session_id") session_id: String): Flowable<List<NotificationInfo>>

}
