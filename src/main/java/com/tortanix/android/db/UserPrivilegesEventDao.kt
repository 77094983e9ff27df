/*
 * Room access to user_acl privilege rows, exposed as a paged source ordered by response position,
 * plus replacing insert, next index and full delete.
 */
package com.tortanix.android.db

import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.tortanix.android.entity.UserPrivileges

@Dao
interface UserPrivilegesEventDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(privileges: UserPrivileges)

    /**
     * Pages follow ascending indexInResponse, and Room invalidates the sources when user_acl
     * changes.
     */
    @Query("SELECT * from user_acl ORDER BY indexInResponse ASC")
    fun queryEvents(): DataSource.Factory<Int, UserPrivileges>

    /**
     * Returns the highest indexInResponse plus one; for example, 6 when the largest stored index
     * is 5.
     */
    @Query("SELECT MAX(indexInResponse) + 1 FROM user_acl")
    fun getNextIndexInReceivedEvents(): Int

    @Query("DELETE from user_acl")
    fun clearReceivedEvents()
}
