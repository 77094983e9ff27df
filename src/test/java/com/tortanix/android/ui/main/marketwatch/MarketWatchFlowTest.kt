package com.tortanix.android.ui.main.marketwatch

import android.app.AlertDialog
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R
import com.tortanix.android.ui.main.charts.ChartActivity
import com.tortanix.android.ui.main.SignedIn
import com.tortanix.android.ui.main.removeScrip.RemoveScripLocalDBViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The market watch tile's live rows, and a scrip removed from its chart's menu. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MarketWatchFlowTest {
    private val session = SignedIn()

    @After
    fun stop() = session.close()

    /** The last traded price the first row shows, as the screen lays the list out. */
    private fun firstLtp(screen: MarketWatchActivity): String {
        val list = screen.findViewById<RecyclerView>(R.id.marketwatch_scrip_listview)
        return list.getChildAt(0)?.findViewById<TextView>(R.id.marketwatch_scrip_row_textright)?.text?.toString() ?: ""
    }

    @Test
    fun rowsShowLivePricesUntilTheScreenIsLeft() {
        val home = session.login()
        val controller = session.open(home, R.drawable.market_watch, MarketWatchActivity::class.java)
        val screen = controller.get()
        val feed = session.servers.feed()
        val seen = mutableSetOf<String>()
        session.waitFor("moving prices") { seen.add(firstLtp(screen)); seen.count { it.isNotBlank() } >= 3 }
        assertTrue(feed.subscribed(10010).containsAll(listOf("2885", "11536")))

        controller.pause()
        session.waitFor("the unsubscription") { feed.subscribed(10010).isEmpty() && feed.subscribed(10086).isEmpty() }
    }

    @Test
    fun removeScripOnTheChartActsOnTheProfileTheWatchOpenedOn() {
        // MWUSER's default profile, NSE STOCKS, is the second of its names
        val home = session.login("MWUSER", "mw123")
        val watch = session.open(home, R.drawable.market_watch, MarketWatchActivity::class.java).get()
        val list = watch.findViewById<RecyclerView>(R.id.marketwatch_scrip_listview)
        session.waitFor("the rows") { list.measure(0, 0); list.layout(0, 0, 1080, 1920); list.childCount > 0 }
        list.getChildAt(0).performClick()
        val detail = Robolectric.buildActivity(ChartActivity::class.java, session.awaitStart(watch, ChartActivity::class.java)).setup()
        val chart = detail.get()
        shadowOf(chart).clickMenuItem(R.id.menu_delete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        fun keys(name: String) = session.servers.data().profiles("MWUSER").profiles().first { it.name() == name }.scrips().map { it.key() }
        session.waitFor("RELIANCE removed from NSE STOCKS") { keys("NSE STOCKS") == listOf("11536:EQ:N:0") }
        assertEquals(1, keys("MY METALS").size)
        session.waitFor("the server's answer") { session.toasted("Scrip removed successfully") }
        // The app then writes its own copy of the profile, on the main thread: a write the test's
        // end cut off would hold the database's transaction thread from the next login here
        session.waitFor("the app's own copy written") { ViewModelProvider(chart)[RemoveScripLocalDBViewModel::class.java].profileList.value != null }
        detail.close()
    }
}
