/*
 * Room data access for ChartEntity rows in ChartPreference, looked up per user or by user, profile
 * id and profile name together.
 */
package com.tortanix.android.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.tortanix.android.entity.ChartEntity

@Dao
interface ChartsDao {

    /**
     * A row with an existing primary key is overwritten instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(chartEntity: ChartEntity)

    @Query("SELECT * from ChartPreference where userId=:userId")
    fun getChartPref(userId: String): List<ChartEntity>

    /**
     * All three values must match; returns null when no row does.
     */
    @Query("SELECT * from ChartPreference where userId=:userId AND profileId=:profileID AND profileName=:profileName")
    fun getChartPrefByID(userId: String, profileID: Int, profileName: String): ChartEntity?

    @Query("DELETE from ChartPreference")
    fun deleteAllPref()
}
