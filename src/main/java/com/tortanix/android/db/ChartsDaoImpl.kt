/*
 * Abstract class implementing ChartsDao by overriding all four of its methods; getChartPrefByID
 * here declares a non-null ChartEntity return, narrowing the interface's nullable one.
 */
package com.tortanix.android.db

import com.tortanix.android.entity.ChartEntity

abstract class ChartsDaoImpl : ChartsDao{

    override fun insert(chartEntity: ChartEntity) {
        TODO("not implemented")
    }

    override fun getChartPref(userId: String): List<ChartEntity> {
        TODO("not implemented")
    }

    override fun getChartPrefByID(userId: String, profileID: Int, profileName: String): ChartEntity {
        TODO("not implemented")
    }

    override fun deleteAllPref() {
        TODO("not implemented")
    }
}
