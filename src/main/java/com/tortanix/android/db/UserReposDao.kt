/*
 * Room access to the repos table, exposed as a paged source in response order, plus batch insert,
 * next index and full delete.
 */
package com.tortanix.android.db

import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.tortanix.android.entity.Repo

@Dao
interface UserReposDao {
    /**
     * A repo whose primary key already exists is replaced by the new list element.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(repos: List<Repo>)

    /**
     * Rows follow their response order.
     */
    @Query("SELECT * from repos ORDER BY indexInResponse ASC")
    fun queryRepos(): DataSource.Factory<Int, Repo>

    /**
     * Returns the highest indexInResponse plus one; for example, 11 when the largest stored index
     * is 10.
     */
    @Query("SELECT MAX(indexInResponse) + 1 FROM repos")
    fun getNextIndexInRepos(): Int

    /**
     * Deleting rows also invalidates any paged source obtained from queryRepos.
     */
    @Query("DELETE from repos")
    fun deleteAllRepos()
}
