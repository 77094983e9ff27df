/*
 * Drives the economic calendar screen end to end under Robolectric. Each test signs in through a
 * SignedIn session, opens the calendar tile and reads the four tabs' RecyclerViews as flat lists
 * of text. rows lays a list out at a large fixed size before reading it. tab reaches a tab's list
 * through the ViewPager's FragmentAdapter, and tap clicks a tab and drains the main looper. The
 * session is closed after every test.
 */
package com.tortanix.android.ui.main.econCalendar

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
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

/**
 * Today's economic events, India and world by privilege, a week with one event, and an
 * event's details with its past releases.
 */
@RunWith(RobolectricTestRunner::class)
class EconCalendarFlowTest {
    /**
     * JUnit builds a new instance for every test method, so each test gets its own SignedIn, and
     * close releases it afterwards.
     */
    private val session = SignedIn()

    @After
    fun close() = session.close()

    private fun rows(rv: RecyclerView): List<String> {
        // Measuring, then laying out 1080 by 20000 pixels, makes the list bind rows that a
        // phone-sized layout would leave without views, so texts can read them.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 20000)
        return texts(rv)
    }

    /** The list of the tab at [position] (0 TODAY .. 3 PREVIOUS WEEK). */
    private fun tab(econ: EconCalendarActivity, position: Int): RecyclerView =
        (econ.findViewById<ViewPager>(R.id.view_pager_main).adapter as EconCalendarActivity.FragmentAdapter)
            .getItem(position).requireView().findViewById(R.id.mRecyclerView)

    /**
     * Returns the activity together with the TODAY list. The wait covers all four tabs because
     * each one is expected to hold today's events as soon as the screen opens.
     */
    private fun today(user: String, password: String): Pair<EconCalendarActivity, RecyclerView> {
        val home = session.login(user, password)
        val econ = session.tile(home, R.drawable.econ_calendar, EconCalendarActivity::class.java)
        // Every tab loads today's events as the screen opens
        session.waitFor("today's events") { (0..3).all { "CPI Inflation YoY" in rows(tab(econ, it)) } }
        return econ to tab(econ, 0)
    }

    private fun tap(econ: EconCalendarActivity, position: Int) {
        econ.findViewById<TabLayout>(R.id.tabLayout).getTabAt(position)!!.view.performClick()
        // Idling the main looper runs the work the click posted, such as the page change, before
        // the caller reads a tab.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun worldPrivilegeListsEveryCountryAndAnEventOpensItsReleases() {
        val (econ, rv) = today("DEMO", "demo123")
        // DEMO's privilege shows both an Indian and a US event with their country codes. Compare
        // with the India-only test below.
        assertTrue(rows(rv).containsAll(listOf("Industrial Production YoY", "Nonfarm Payrolls", "US", "IND")))
        // Next week holds one event. TODAY, looked at again, shows today's; NEXT WEEK keeps its own
        tap(econ, 2)
        val next = tab(econ, 2)
        session.waitFor("next week's event") { "GDP Growth Rate YoY" in rows(next) }
        tap(econ, 0)
        // After switching back, TODAY must drop the next-week event. Loading one tab must not
        // overwrite another tab's list.
        session.waitFor("today's events again") { rows(rv).let { "CPI Inflation YoY" in it && "GDP Growth Rate YoY" !in it } }
        // NEXT WEEK keeps exactly one row after TODAY has reloaded.
        assertTrue(rows(next).toString(), "GDP Growth Rate YoY" in rows(next) && next.childCount == 1)
        (0 until rv.childCount).map { rv.getChildAt(it) }.first { "CPI Inflation YoY" in texts(it) }
            .findViewById<View>(R.id.clickDetail).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val intent = session.awaitStart(econ, EconCalendarDetailsActivity::class.java)
        // The tapped row's event id travels to the details screen as the string extra "eventId".
        assertEquals("501", intent.getStringExtra("eventId"))
        // Robolectric records started activities without launching them, so the details activity
        // is built from the captured intent.
        val detail = Robolectric.buildActivity(EconCalendarDetailsActivity::class.java, intent).setup().get()
        val page = detail.supportFragmentManager.findFragmentByTag("EconCalendarDetailsFragment")!!.requireView()
        val history = page.findViewById<RecyclerView>(R.id.cRecyclerView)
        // Waits for exactly two past releases, the current one and the one a month earlier.
        session.waitFor("past releases") { history.adapter?.itemCount == 2 }
        assertTrue(page.findViewById<TextView>(R.id.descriptionDetails).text.contains("Consumer price inflation"))
        // this release (5.1 against 5.0 forecast) and the one a month ago (5.7)
        assertTrue(rows(history).containsAll(listOf("5.1", "5.0", "5.7", "5.6")))
    }

    @Test
    fun indiaOnlyPrivilegeListsIndianEventsOnly() {
        // BSEUSER's privilege covers India only: the Indian event is listed and the US one is not.
        val (_, rv) = today("BSEUSER", "bse123")
        assertTrue("Industrial Production YoY" in rows(rv))
        assertFalse("Nonfarm Payrolls" in rows(rv))
    }
}
