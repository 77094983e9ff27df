/*
 * Exercises the profile and alert databases taken from the application's Kodein graph, so the
 * tests use the same Room builds the app does. Each test body runs on a single worker thread
 * through onWorker, because these databases refuse main-thread queries. Profiles are read per user
 * and sorted, and a second insert of the same profile replaces the first. Profiles are deleted by
 * user and number, and alerts keep one row per user.
 */
package com.tortanix.android.db

import com.tortanix.android.base.BaseApplication
import com.tortanix.android.entity.UserAlerts
import com.tortanix.android.entity.UserProfiles
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/** The profile and alert databases the app's Kodein graph builds. */
@RunWith(RobolectricTestRunner::class)
class ProfilesAndAlertsDbTest {
    private val kodein = (RuntimeEnvironment.getApplication() as BaseApplication).kodein.direct

    /** Room refuses the main thread, as on a device. */
    private fun <T> onWorker(block: () -> T): T = Executors.newSingleThreadExecutor().submit(Callable(block)).get()

    @Test
    fun profilesAreKeptPerUserSortedAndDeletedById() = onWorker {
        val dao = kodein.instance<UserProfilesDB>().userProfilesDao()
        dao.insert(UserProfiles("Metals", 2, "2$1$101", "DEMO", "1", "20"))
        dao.insert(UserProfiles("Banks", 1, "4$1$22", "DEMO", "1", "20"))
        dao.insert(UserProfiles("Other", 1, "3$1$500", "GUEST", "1", "7"))
        dao.insert(UserProfiles("Banks", 1, "4$1$22_4$1$23", "DEMO", "1", "20"))

        // Only DEMO's rows come back, with Banks before Metals. The later Banks insert has
        // replaced the earlier one, so only its scrip string remains.
        val profiles = dao.getProfiles("DEMO")
        assertEquals(listOf("Banks", "Metals"), profiles.map { it.profileName })
        assertEquals("4$1$22_4$1$23", profiles[0].profilesScrips)
        assertEquals("20", dao.getProfilesLUT("DEMO"))

        // Deleting DEMO's profile 1 removes Banks but leaves GUEST's Other, which has the same
        // number.
        dao.deleteProfile("DEMO", 1)
        assertEquals(listOf("Metals"), dao.getProfiles("DEMO").map { it.profileName })
        assertEquals(1, dao.getProfiles("GUEST").size)
    }

    @Test
    fun alertsAreOneRowPerUser() = onWorker {
        val dao = kodein.instance<UserAlertsDB>().userAlertsDao()
        dao.insert(UserAlerts("4$1$22~101.5", "DEMO"))
        // The second insert for DEMO replaces the first, so the later alert string is the one read
        // back.
        dao.insert(UserAlerts("4$1$22~99", "DEMO"))
        assertEquals("4$1$22~99", dao.getAlerts("DEMO").alertString)
        dao.deleteAllAlerts()
        assertNull(dao.getAlerts("DEMO"))
    }
}
