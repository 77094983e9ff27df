/*
 * Reads and writes user profiles through the Room database's DAO, running each call inside a Room
 * transaction.
 */
package com.tortanix.android.ui.main.addscrip

import androidx.room.withTransaction

import com.android.rhine.base.repository.ILocalDataSource
import com.tortanix.android.db.UserProfilesDB
import com.tortanix.android.entity.UserProfiles

class ScripLocalDataSource(private val db: UserProfilesDB) : ILocalDataSource{

    suspend fun updateProfile(newEntry: UserProfiles) {
        db.withTransaction {
            db.userProfilesDao().insert(newEntry)
        }
    }

    suspend fun getProfileByID(userId: String, profileId: Int, profileName : String): UserProfiles? {
        var profileData : UserProfiles? = UserProfiles(profileName, profileId,"", userId,"MARKETWATCH",""
        )

        db.withTransaction {
            // The preset profile is always overwritten here, so the caller receives whatever the
            // DAO returns, null included.
            profileData = db.userProfilesDao().getProfileByID(userId, profileId, profileName)
        }

        return profileData
    }

}
