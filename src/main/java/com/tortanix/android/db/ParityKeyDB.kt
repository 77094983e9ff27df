/*
 * Room database at version 1 holding only the ParityKeys table, reached through ParityKeysDao.
 */
package com.tortanix.android.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.tortanix.android.entity.ParityKeys

@Database(entities = arrayOf(ParityKeys::class),version = 1, exportSchema = false)
abstract class ParityKeyDB: RoomDatabase() {
    abstract fun parityKeyDao(): ParityKeysDao
}
