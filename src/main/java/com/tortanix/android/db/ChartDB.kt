/*
 * Room database holding only the ChartEntity table at schema version 1, reached through ChartsDao;
 * exportSchema = false writes no schema file.
 */
package com.tortanix.android.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.tortanix.android.entity.ChartEntity

@Database(entities = arrayOf(ChartEntity::class), version = 1, exportSchema = false)
abstract class ChartDB : RoomDatabase() {
    abstract fun chartDao(): ChartsDao
}
