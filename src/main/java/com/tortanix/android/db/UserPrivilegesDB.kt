/*
 * Room database at version 2 holding only the UserPrivileges entity, reached through
 * UserPrivilegesEventDao.
 */
package com.tortanix.android.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.tortanix.android.entity.UserPrivileges

@Database(entities = [UserPrivileges::class], version = 2, exportSchema = false)
abstract class UserPrivilegesDB : RoomDatabase() {
    abstract fun userPrivilegesEventDao(): UserPrivilegesEventDao
}
