/*
 * Room access to notificationInfo rows, exposed as a paged source together with batch insert,
 * next-index lookup and full delete.
 */
package com.tortanix.android.db

import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.tortanix.android.entity.NotificationInfo

@Dao
interface NotificationDao {

    /**
     * Newest notificationId first; rows that share an id keep ascending indexInSortResponse order.
     * Room invalidates the factory's sources when the table changes.
     */
    @Query("SELECT * from notificationInfo ORDER BY notificationId DESC, indexInSortResponse ASC")
    fun getNotification(): DataSource.Factory<Int, NotificationInfo>

    /**
     * Each list element whose primary key already exists replaces the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(notification: List<NotificationInfo>)

    /**
     * Returns the highest indexInSortResponse plus one; for example, 41 when the largest stored
     * index is 40.
     */
    @Query("SELECT MAX(indexInSortResponse) + 1 FROM notificationInfo")
    fun getNextIndexInNotification(): Int

    @Query("DELETE from notificationInfo")
    fun deleteAll()
}
