/*
 * Keeps login state on the device: credentials and the auto-login flag go through
 * UserInfoRepository, logon privileges are written to one Room database and profile update times
 * are read from another, each inside a Room transaction.
 */
package com.tortanix.android.ui.login

import androidx.room.withTransaction
import com.android.rhine.base.repository.ILocalDataSource
import com.tortanix.android.db.UserPrivilegesDB
import com.tortanix.android.db.UserProfilesDB
import com.tortanix.android.entity.UserPrivileges
import com.tortanix.android.repository.UserInfoRepository
import io.reactivex.Completable

/**
 * The stored credentials of the last login, the privileges it granted and the update time of the
 * user's saved profiles.
 */
class LoginLocalDataSource(
    private val userInfoRepository: UserInfoRepository,
    private val privilegesDB: UserPrivilegesDB,
    private val profilesDB: UserProfilesDB
) : ILocalDataSource {

    /**
     * Nothing is stored until the returned Completable is subscribed.
     */
    fun savePrefsUser(username: String, password: String, isAutoLogin: Boolean): Completable =
        Completable.fromAction {
            userInfoRepository.username = username
            userInfoRepository.password = password
            userInfoRepository.isAutoLogin = isAutoLogin
        }

    /**
     * The auto-login flag is left as it was; only the credentials and the access token are
     * blanked.
     */
    fun clearPrefsUser() {
        userInfoRepository.username = ""
        userInfoRepository.password = ""
        userInfoRepository.accessToken = ""
    }

    /** Whether the stored user logs in by itself. */
    fun fetchAutoLogin(): Boolean = userInfoRepository.isAutoLogin

    suspend fun insertLogonEventData(privileges: UserPrivileges) {
        privilegesDB.withTransaction {
            privilegesDB.userPrivilegesEventDao().insert(privileges)
        }
    }

    /**
     * The value is carried out of the transaction block through the local var, because
     * withTransaction's own result is not used here.
     */
    suspend fun getProfileLUT(userId: String): String? {
        var lut: String? = null
        profilesDB.withTransaction {
            lut = profilesDB.userProfilesDao().getProfilesLUT(userId)
        }
        return lut
    }
}
