/*
 * Exposes user privilege rows from the local database as a paging DataSource.Factory built from
 * the DAO's event query.
 */
package com.tortanix.android.ui.main.econCalendar

import androidx.paging.DataSource
import com.android.rhine.base.repository.ILocalDataSource
import com.tortanix.android.db.UserPrivilegesDB
import com.tortanix.android.entity.UserPrivileges

class EconLocalDataSource(private val db: UserPrivilegesDB) : ILocalDataSource {
    fun getPrivileges(): DataSource.Factory<Int, UserPrivileges> {
        return db.userPrivilegesEventDao().queryEvents()
    }

}
