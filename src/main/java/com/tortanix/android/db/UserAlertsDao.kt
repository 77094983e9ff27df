/*
 * Room access to UserAlerts rows: replacing insert, per-user lookup, next index and full delete.
 */
package com.tortanix.android.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.tortanix.android.entity.UserAlerts

@Dao
interface UserAlertsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(userAlerts: UserAlerts)

    /**
     * The return type is a single row, so only the first match for the user is read.
     */
    @Query("SELECT * from UserAlerts where userId=:userId")
    fun getAlerts(userId: String): UserAlerts

    /**
     * Computed over every user's rows; for example, returns 3 when the largest indexInResponse is
     * 2.
     */
    @Query("SELECT MAX(indexInResponse) + 1 FROM UserAlerts")
    fun getNextIndexInReceivedEvents(): Int

    @Query("DELETE from UserAlerts")
    fun deleteAllAlerts()
}
