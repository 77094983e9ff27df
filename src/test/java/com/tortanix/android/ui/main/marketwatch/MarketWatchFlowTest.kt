package com.tortanix.android.ui.main.marketwatch

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R
import com.tortanix.android.ui.main.SignedIn
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 9: the market watch tile's live rows. */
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
}
