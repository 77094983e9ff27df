/*
 * Keeps a user's profiles, alert string and parity key string in local Room storage. Each read or
 * write is a suspend call run inside a transaction opened on the profiles database. Readers fill a
 * local variable inside the transaction block and return it once the block ends, so the caller
 * gets the DAO's result. Alert and parity records are built here from plain strings and a user id
 * before they are inserted.
 */
package com.tortanix.android.ui.main.profile

import androidx.room.withTransaction
import com.android.rhine.base.repository.ILocalDataSource
import com.tortanix.android.common.AppConstants
import com.tortanix.android.db.ParityKeyDB
import com.tortanix.android.db.UserAlertsDB
import com.tortanix.android.db.UserProfilesDB
import com.tortanix.android.entity.ParityKeys
import com.tortanix.android.entity.UserAlerts
import com.tortanix.android.entity.UserProfiles

class ProfileLocalDataSource(private val db: UserProfilesDB, private val alertsDB: UserAlertsDB, private val parityKeyDb: ParityKeyDB) : ILocalDataSource {

    suspend fun insertProfileData(newEntry: UserProfiles) {
        db.withTransaction {
            db.userProfilesDao().insert(newEntry)
        }
    }

    suspend fun deleteProfiles() {
        db.withTransaction {
            db.userProfilesDao().deleteAllProfiles()
        }
    }

    suspend fun deleteProfile(userId: String, profileID: Int) {
        db.withTransaction {
            // Deletes the profile belonging to the userId argument
            db.userProfilesDao().deleteProfile(userId, profileID)
        }
    }

    suspend fun getProfiles(userId: String): List<UserProfiles> {
        // Starts empty and is replaced by the DAO's list for this user when the transaction block
        // runs.
        var userProfiles = emptyList<UserProfiles>()
        db.withTransaction {
            userProfiles = db.userProfilesDao().getProfiles(userId)
        }
        return userProfiles
    }

    suspend fun getProfileByID(
        userId: String,
        profileId: Int,
        profileName: String
    ): UserProfiles {
        // Assigned only inside the transaction. If the DAO call throws, the exception leaves
        // before the return, so the variable is never read unset.
        lateinit var profileData: UserProfiles
        db.withTransaction {
            profileData = db.userProfilesDao().getProfileByID(userId, profileId, profileName)
        }
        return profileData
    }

    suspend fun getProfileUpdatedTime(userId: String): String? {
        // The starting "0" is overwritten by whatever the DAO returns, including null, so it is
        // not a fallback value.
        var lut: String? = "0"
        db.withTransaction {
            lut = db.userProfilesDao().getProfilesLUT(userId)
        }
        return lut
    }

    suspend fun insertAlert(userId: String, alertString: String) {
        // Only delegates, so both entry points build and insert the same record.
        insertAlertsInternal(userId, alertString)
    }

    suspend fun insertAlertsInternal(userId: String, alertString: String) {
        val userAlert = UserAlerts(alertString, userId)
        db.withTransaction {
            alertsDB.userAlertsDao().insert(userAlert)
        }
    }

    suspend fun getAlerts(
        userId: String
    ): UserAlerts {

        var userAlert = UserAlerts("","")
        db.withTransaction {
            userAlert = alertsDB.userAlertsDao().getAlerts(userId)
        }
        return userAlert

    }


    suspend fun saveParityKeys(parityString : String) {
        db.withTransaction {

            // The key is stored under the shared AppConstants.strUserId rather than a parameter,
            // so that value must be set before this runs.
            val parityKey = ParityKeys(parityString, AppConstants.strUserId)
            parityKeyDb.parityKeyDao().insert(parityKey)
        }
    }

    suspend fun getParityString(
        userId: String
    ): ParityKeys {

        // Starts with empty fields and is replaced by the DAO result for this user.
        var parityKeys = ParityKeys("","")
        db.withTransaction {
            parityKeys = parityKeyDb.parityKeyDao().getParityString(userId)
        }
        return parityKeys

    }


}
