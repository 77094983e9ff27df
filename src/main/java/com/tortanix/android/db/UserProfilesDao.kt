/*
 * Room access to profile rows per user: replacing insert, name-sorted listing, lookup by user, id
 * and name, a single lut value, next index, and deletes.
 */
package com.tortanix.android.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.tortanix.android.entity.UserProfiles

@Dao
interface UserProfilesDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(profiles: UserProfiles)

    /**
     * Returns only this user's profiles, sorted alphabetically by profileName.
     */
    @Query("SELECT * from profile where userId=:userId ORDER BY profileName ASC")
    fun getProfiles(userId: String): List<UserProfiles>

    /**
     * All three values must match; the profile name is part of the key used for the lookup.
     */
    @Query("SELECT * from profile where userId=:userId And profileId=:profileID And profileName=:profileName")
    fun getProfileByID(userId: String,profileID: Int,profileName: String): UserProfiles

    /**
     * Reads one lut value even when the user has several profiles; the nullable return covers a
     * stored null.
     */
    @Query("SELECT lut from profile where userId=:userId")
    fun getProfilesLUT(userId: String): String?

    @Query("SELECT MAX(indexInResponse) + 1 FROM profile")
    fun getNextIndexInReceivedEvents() : Int

    /**
     * Removes the profiles of every user, not just the current one.
     */
    @Query("DELETE from profile")
    fun deleteAllProfiles()

    /**
     * Matches on user and id only, so every row with that pair is removed, whatever its name.
     */
    @Query("DELETE from profile where userId=:userId And profileId=:profileID")
    fun deleteProfile(userId: String,profileID: Int)
}
