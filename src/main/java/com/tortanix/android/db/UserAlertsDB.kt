/*
 * Room database at version 1 holding only the UserAlerts table, reached through UserAlertsDao.
 */
package com.tortanix.android.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.tortanix.android.entity.UserAlerts

@Database(entities = arrayOf(UserAlerts::class),version = 1, exportSchema = false)
abstract class UserAlertsDB : RoomDatabase() {
    abstract fun userAlertsDao(): UserAlertsDao
}
