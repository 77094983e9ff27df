/*
 * Registers each Room database class with Kodein as a singleton, so every injection of a type
 * within one Kodein container shares one open database. Each builder opens its own named file from
 * the application instance and, through destructive fallback, drops and recreates tables when the
 * schema version changes without a matching migration.
 */
package com.tortanix.android.di

import android.content.Context
import androidx.room.Room
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.db.ChartDB
import com.tortanix.android.db.ParityKeyDB
import com.tortanix.android.db.UserAlertsDB
import com.tortanix.android.db.UserDatabase
import com.tortanix.android.db.UserPrivilegesDB
import com.tortanix.android.db.UserProfilesDB
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton

private const val DB_MODULE_TAG = "DBModule"

val dbModule = Kodein.Module(name = DB_MODULE_TAG) {

    // Singleton bodies run lazily on first retrieval, so BaseApplication.INSTANCE is read then,
    // not when dbModule is built.
    bind<UserPrivilegesDB>() with singleton {
        Room.databaseBuilder(
            BaseApplication.INSTANCE as Context,
            UserPrivilegesDB::class.java,
            "user_privileges"
        ).fallbackToDestructiveMigration().build()
    }

    bind<UserProfilesDB>() with singleton {
        Room.databaseBuilder(
            BaseApplication.INSTANCE as Context,
            UserProfilesDB::class.java,
            "user_profiles"
        ).fallbackToDestructiveMigration().build()
    }

    // Changing a file name such as scrip_alerts opens a new, empty database, and the old file
    // stays on disk.
    bind<UserAlertsDB>() with singleton {
        Room.databaseBuilder(
            BaseApplication.INSTANCE as Context,
            UserAlertsDB::class.java,
            "scrip_alerts"
        ).fallbackToDestructiveMigration().build()
    }

    bind<ParityKeyDB>() with singleton {
        Room.databaseBuilder(
            BaseApplication.INSTANCE as Context,
            ParityKeyDB::class.java,
            "parity_config"
        ).fallbackToDestructiveMigration().build()
    }

    bind<UserDatabase>() with singleton {
        Room.databaseBuilder(BaseApplication.INSTANCE as Context, UserDatabase::class.java, "user")
            .fallbackToDestructiveMigration().build()
    }

    // Raising the ChartDB schema version without a migration erases all of its stored rows.
    bind<ChartDB>() with singleton {
        Room.databaseBuilder(BaseApplication.INSTANCE as Context, ChartDB::class.java, "chart_pref").fallbackToDestructiveMigration().build()
    }
}
