/*
 * Room access to user_received_events, exposed as a paged source in response order, plus batch
 * insert, next index and clearing.
 */
package com.tortanix.android.db

import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.tortanix.android.entity.ReceivedEvent

@Dao
interface UserReceivedEventDao {
    /**
     * Each list element whose primary key already exists replaces the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(receivedEvents: List<ReceivedEvent>)

    /**
     * Pages follow ascending indexInResponse, and Room invalidates the sources when the table
     * changes.
     */
    @Query("SELECT * from user_received_events ORDER BY indexInResponse ASC")
    fun queryEvents(): DataSource.Factory<Int, ReceivedEvent>

    /**
     * Returns the highest indexInResponse plus one; for example, 21 when the largest stored index
     * is 20.
     */
    @Query("SELECT MAX(indexInResponse) + 1 FROM user_received_events")
    fun getNextIndexInReceivedEvents() : Int

    @Query("DELETE from user_received_events")
    fun clearReceivedEvents()
}
