/*
 * Room database at version 1 holding only the UserProfiles table, reached through UserProfilesDao.
 */
package com.tortanix.android.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.tortanix.android.entity.UserProfiles

@Database(entities = arrayOf(UserProfiles::class),version = 1, exportSchema = false)
abstract class UserProfilesDB : RoomDatabase() {
    abstract fun userProfilesDao(): UserProfilesDao
}
