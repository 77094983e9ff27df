/*
 * Checks the parity-key DAO on an in-memory Room database. The parity string read back for a user
 * is the last one inserted for that user id, and other users' rows stay apart. The next index is 3
 * after rows with indices 0, 1 and 2, and 0 once deleteAllKeys has run.
 */
package com.tortanix.android.db

import androidx.room.Room
import com.tortanix.android.entity.ParityKeys
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ParityKeysDaoTest {
    @Test
    fun parityStringIsKeptPerUserAndReplaced() {
        // allowMainThreadQueries lets the DAO run on the test thread; Room otherwise throws on
        // main-thread queries.
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), ParityKeyDB::class.java)
            .allowMainThreadQueries().build()
        val dao = db.parityKeyDao()
        dao.insert(ParityKeys("GOLD|USDINR", "u1").apply { indexInResponse = 0 })
        dao.insert(ParityKeys("SILVER", "u2").apply { indexInResponse = 1 })
        dao.insert(ParityKeys("CRUDE", "u1").apply { indexInResponse = 2 })
        assertEquals("CRUDE", dao.getParityString("u1").parityString)
        assertEquals("SILVER", dao.getParityString("u2").parityString)
        assertEquals(3, dao.getNextIndexInReceivedEvents())
        dao.deleteAllKeys()
        assertEquals(0, dao.getNextIndexInReceivedEvents())
        db.close()
    }
}
