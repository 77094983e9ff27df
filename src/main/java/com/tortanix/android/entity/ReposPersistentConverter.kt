package com.tortanix.android.entity

import androidx.room.TypeConverter
import com.google.gson.Gson

/**
 * Converts the object columns of user_repos to and from JSON text with Gson. Each store method
 * and its restore method are inverses. A null License is stored as SQL NULL.
 */
class ReposPersistentConverter {

    private val gson = Gson()

    @TypeConverter
    fun storeRepoOwnerToString(owner: RepoOwner): String = gson.toJson(owner)

    @TypeConverter
    fun storeStringToRepoOwner(json: String): RepoOwner = gson.fromJson(json, RepoOwner::class.java)

    @TypeConverter
    fun storeLicenseToString(license: License?): String? = license?.let { gson.toJson(it) }

    @TypeConverter
    fun storeStringToLicense(json: String?): License? = json?.let { gson.fromJson(it, License::class.java) }
}
