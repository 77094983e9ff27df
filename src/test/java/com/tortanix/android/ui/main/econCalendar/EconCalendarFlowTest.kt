package com.tortanix.android.ui.main.econCalendar

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R
import com.tortanix.android.ui.main.SignedIn
import com.tortanix.android.ui.main.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 55: today's economic events, India and world by privilege, and an event's details with its past releases. */
@RunWith(RobolectricTestRunner::class)
class EconCalendarFlowTest {
    private val session = SignedIn()

    @After
    fun close() = session.close()

    private fun rows(rv: RecyclerView): List<String> {
        rv.measure(0, 0); rv.layout(0, 0, 1080, 20000)
        return texts(rv)
    }

    private fun today(user: String, password: String): Pair<EconCalendarActivity, RecyclerView> {
        val home = session.login(user, password)
        val econ = session.tile(home, R.drawable.econ_calendar, EconCalendarActivity::class.java)
        val first = econ.supportFragmentManager.fragments.filterIsInstance<EconCalendarFragment>().first { it.selectionId == "1" }
        val rv = first.requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        session.waitFor("today's events") { "CPI Inflation YoY" in rows(rv) }
        return econ to rv
    }

    @Test
    fun worldPrivilegeListsEveryCountryAndAnEventOpensItsReleases() {
        val (econ, rv) = today("DEMO", "demo123")
        assertTrue(rows(rv).containsAll(listOf("Industrial Production YoY", "Nonfarm Payrolls", "US", "IND")))
        (0 until rv.childCount).map { rv.getChildAt(it) }.first { "CPI Inflation YoY" in texts(it) }
            .findViewById<View>(R.id.clickDetail).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val intent = session.awaitStart(econ, EconCalendarDetailsActivity::class.java)
        assertEquals("501", intent.getStringExtra("eventId"))
        val detail = Robolectric.buildActivity(EconCalendarDetailsActivity::class.java, intent).setup().get()
        val page = detail.supportFragmentManager.findFragmentByTag("EconCalendarDetailsFragment")!!.requireView()
        val history = page.findViewById<RecyclerView>(R.id.cRecyclerView)
        session.waitFor("past releases") { history.adapter?.itemCount == 2 }
        assertTrue(page.findViewById<TextView>(R.id.descriptionDetails).text.contains("Consumer price inflation"))
        // this release (5.1 against 5.0 forecast) and the one a month ago (5.7)
        assertTrue(rows(history).containsAll(listOf("5.1", "5.0", "5.7", "5.6")))
    }

    @Test
    fun indiaOnlyPrivilegeListsIndianEventsOnly() {
        val (_, rv) = today("BSEUSER", "bse123")
        assertTrue("Industrial Production YoY" in rows(rv))
        assertFalse("Nonfarm Payrolls" in rows(rv))
    }
}
