/*
 * Room database at schema version 5 grouping the Repo, ReceivedEvent and NotificationInfo tables,
 * with one DAO per table.
 */
package com.tortanix.android.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.tortanix.android.entity.NotificationInfo
import com.tortanix.android.entity.ReceivedEvent
import com.tortanix.android.entity.Repo

/**
 * Raising the version requires Room to find a migration or a destructive fallback when the
 * database is opened.
 */
@Database(
    entities = [Repo::class, ReceivedEvent::class, NotificationInfo::class],
    version = 5,
    exportSchema = false
)
abstract class UserDatabase : RoomDatabase() {
    abstract fun userReposDao(): UserReposDao
    abstract fun userReceivedEventDao(): UserReceivedEventDao
    abstract fun notificationDao(): NotificationDao
}
