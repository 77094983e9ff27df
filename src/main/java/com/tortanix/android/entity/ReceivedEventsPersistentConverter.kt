package com.tortanix.android.entity

import androidx.room.TypeConverter
import com.google.gson.Gson

/**
 * Converts the non-primitive columns of user_received_events: the Type enum to and from its
 * name, and Actor and ReceivedEventRepo to and from JSON text with Gson. Each store method and
 * its restore method are inverses.
 */
class ReceivedEventsPersistentConverter {

    private val gson = Gson()

    @TypeConverter
    fun saveEnumToString(type: Type): String = type.name

    /**
     * Throws IllegalArgumentException for a name that is not a Type constant.
     */
    @TypeConverter
    fun restoreEnum(name: String): Type = Type.valueOf(name)

    @TypeConverter
    fun storeActorToString(actor: Actor): String = gson.toJson(actor)

    @TypeConverter
    fun storeStringToActor(json: String): Actor = gson.fromJson(json, Actor::class.java)

    @TypeConverter
    fun storeRepoToString(repo: ReceivedEventRepo): String = gson.toJson(repo)

    @TypeConverter
    fun storeStringToRepo(json: String): ReceivedEventRepo = gson.fromJson(json, ReceivedEventRepo::class.java)
}
