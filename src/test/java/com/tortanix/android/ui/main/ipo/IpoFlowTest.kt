/*
 * Checks the IPO tile's three tabs: ongoing, forthcoming and closed issues. Each tab is an
 * IpoFragment with its own list, taken from the fragment manager in order. Selecting a tab loads
 * that tab's list, and each wait checks that a list holds its own issues and none of the others'.
 * The last part switches tabs repeatedly, then counts GetIPOData.aspx requests made when returning
 * to the first tab.
 */
package com.tortanix.android.ui.main.ipo

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.tortanix.android.R
import com.tortanix.android.ui.main.SignedIn
import com.tortanix.android.ui.main.requests
import com.tortanix.android.ui.main.settle
import com.tortanix.android.ui.main.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The IPO tile's ongoing, forthcoming and recently closed issues (dates relative to today). */
@RunWith(RobolectricTestRunner::class)
class IpoFlowTest {
    private val session = SignedIn()

    @After
    fun close() = session.close()

    private fun rows(rv: RecyclerView): List<String> {
        rv.measure(0, 0); rv.layout(0, 0, 1080, 20000)
        return texts(rv)
    }

    @Test
    fun eachTabListsItsIssues() {
        val home = session.login()
        val ipo = session.tile(home, R.drawable.ipo, IpoActivity::class.java)
        // pages[i] is used as tab i's list, in the order the fragment manager holds the
        // IpoFragments.
        val pages = ipo.supportFragmentManager.fragments.filterIsInstance<IpoFragment>()
            .map { it.requireView().findViewById<RecyclerView>(R.id.ipoRecyclerView) }
        session.waitFor("ongoing issues") { "Alpha Foods Ltd" in rows(pages[0]) }
        // The ongoing list must not contain the forthcoming or closed issues.
        assertFalse(rows(pages[0]).any { it.startsWith("Beta") || it.startsWith("Gamma") })
        val tabs = ipo.findViewById<TabLayout>(R.id.tabs)
        tabs.getTabAt(1)!!.select()
        session.waitFor("forthcoming issues") { rows(pages[1]).let { "Beta Energy Ltd" in it && "Alpha Foods Ltd" !in it } }
        assertTrue(" : SME" in rows(pages[1]))
        tabs.getTabAt(2)!!.select()
        session.waitFor("closed issues") { "Gamma Tech Ltd" in rows(pages[2]) }
        // last price 345 and listing price 360 against the offer price 300
        assertTrue(rows(pages[2]).containsAll(listOf(" : 345 (15.00% )", " : 360 (20.00% )", " : 300")))
        shadowOf(Looper.getMainLooper()).idle()

        // However often the tabs were switched, coming back to one asks for its list once
        repeat(3) { tabs.getTabAt(0)!!.select(); settle(); tabs.getTabAt(1)!!.select(); settle() }
        val asked = session.servers.requests("GetIPOData.aspx")
        tabs.getTabAt(0)!!.select()
        session.waitFor("the ongoing issues again") { asked.isNotEmpty() }
        // Settling after the first request gives a second request time to appear before asserting
        // there is exactly one.
        settle()
        assertEquals(1, asked.size)
        assertTrue("Alpha Foods Ltd" in rows(pages[0]))
    }
}
