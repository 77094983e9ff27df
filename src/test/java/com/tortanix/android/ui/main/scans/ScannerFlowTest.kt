/*
 * Walks the scanner tile with a SignedIn session. The steps are the technical scans list,
 * switching the instrument picker, choosing a price scan from the second tab, and reading its hits
 * in ScanDetailActivity before and after the activity is recreated. A second test logs in as
 * BSEUSER and checks that the tile is refused with a toast and starts no scan list.
 */
package com.tortanix.android.ui.main.scans

import android.os.Looper
import android.view.View
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.tortanix.android.R
import com.tortanix.android.common.MVMConstants
import com.tortanix.android.ui.main.SignedIn
import com.tortanix.android.ui.main.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The scanner tile, its instrument picker, scan lists and hits from the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ScannerFlowTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own session; close ends it.
     */
    private val session = SignedIn()

    @After
    fun close() = session.close()

    private fun rows(rv: RecyclerView): List<String> {
        rv.measure(0, 0); rv.layout(0, 0, 1080, 20000)
        return texts(rv)
    }

    private fun tap(rv: RecyclerView, text: String, target: Int) {
        // Waits until the row is bound before searching for it, because scan lists load from the
        // server.
        session.waitFor(text) { text in rows(rv) }
        (0 until rv.childCount).map { rv.getChildAt(it) }.first { text in texts(it) }.findViewById<View>(target).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun mcxFuturesPriceScanListsTheMcxHits() {
        val home = session.login()
        val scans = session.tile(home, R.drawable.scanner, ScanListActivity::class.java)
        // The first attached ScansFragment holds the technical scans.
        val technical = scans.supportFragmentManager.fragments.filterIsInstance<ScansFragment>()[0]
        assertTrue("Simple Moving Average Scans" in rows(technical.requireView().findViewById(R.id.scanRecyclerView)))
        // The picker as on a device: the selection is laid out, then the listener hears of it.
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        scans.findViewById<AppCompatSpinner>(R.id.spinnerExchange).run {
            setSelection(3)
            // Exact width 1080 with an unspecified height; the layout then uses the measured
            // height.
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0)
            layout(0, 0, 1080, measuredHeight)
        }
        shadowOf(Looper.getMainLooper()).idle()
        System.clearProperty("robolectric.useRealSpinnerSelection")
        // Position 3 of the exchange spinner selects MCX FUT.
        assertEquals("MCX FUT", scans.sInstrumentName)
        scans.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        // Several ScansFragments can be attached, so the one listing Daily High/Low is picked.
        val price = scans.supportFragmentManager.fragments.filterIsInstance<ScansFragment>()
            .map { it.requireView().findViewById<RecyclerView>(R.id.scanRecyclerView) }
            .first { "Daily High/Low" in rows(it) }
        tap(price, "Daily High/Low", R.id.scans)
        val screen = Robolectric.buildActivity(ScanDetailActivity::class.java,
            session.awaitStart(scans, ScanDetailActivity::class.java)).setup()
        val detail = screen.get()
        val list = detail.supportFragmentManager.findFragmentByTag("ScanListFragment")!!
        tap(list.requireView().findViewById(R.id.scanRecyclerView), "Close Above Prev Day High", R.id.scans)
        // Looks the fragment up on every call, because recreating the activity replaces its
        // fragments and views.
        fun hits(): RecyclerView = (screen.get().supportFragmentManager.findFragmentByTag("Close Above Prev Day High")
            as ScanDetailsFragment).requireView().findViewById(R.id.mRecyclerView)
        // The hits as the screen lays them out
        session.waitFor("MCX hits") { texts(hits()).containsAll(listOf("GOLD", "SILVER")) }
        // Hits come only from the chosen instrument, so the other symbol checked here is absent.
        assertFalse("RELIANCE" in texts(hits()))
        // A rotation brings back the same scan's hits under its title
        screen.recreate()
        session.waitFor("MCX hits again") { texts(hits()).containsAll(listOf("GOLD", "SILVER")) }
        // The toolbar title is restored to the scan's name.
        assertEquals("Close Above Prev Day High", screen.get().findViewById<Toolbar>(R.id.toolbar).title)
    }

    @Test
    fun withoutNseTheScannerTileOpensNothing() {
        val home = session.login("BSEUSER", "bse123")
        // Calls the home fragment's item handler for the scanner drawable directly instead of
        // tapping the tile.
        MVMConstants.mainFragment.onItemClick(R.drawable.scanner)
        assertTrue(session.toasted("You don't have privilege to see Scanners"))
        // Drains every activity started so far and checks that none is the scan list.
        assertFalse(generateSequence { shadowOf(home).nextStartedActivity }
            .any { it.component?.className == ScanListActivity::class.java.name })
    }
}
