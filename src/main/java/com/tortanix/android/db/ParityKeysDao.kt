/*
 * Room access to ParityKeys rows: replacing insert, lookup by user, next index and full delete.
 */
package com.tortanix.android.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.tortanix.android.entity.ParityKeys

@Dao
interface ParityKeysDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(parityKeys: ParityKeys)

    /**
     * The return type is a single row, so only the first matching row is read.
     */
    @Query("SELECT * from ParityKeys where userId=:userId")
    fun getParityString(userId: String): ParityKeys

    /**
     * Computed across all users' rows; for example, returns 8 when the largest indexInResponse is
     * 7.
     */
    @Query("SELECT MAX(indexInResponse) + 1 FROM ParityKeys")
    fun getNextIndexInReceivedEvents() : Int

    @Query("DELETE from ParityKeys")
    fun deleteAllKeys()
}
