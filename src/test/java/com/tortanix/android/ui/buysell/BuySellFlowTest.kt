/*
 * Walks from the home screen through the market watch, a row's chart and depth tab, to the buy and
 * sell tickets. It then checks the order screens and several screens opened by building them
 * directly. Each test logs in through a fresh SignedIn session. Screens are chained by waiting for
 * the intent the previous one started and building the next activity from it, after pausing the
 * previous one. Ticket prices are compared against the quote data the session's servers hold.
 */
package com.tortanix.android.ui.buysell

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R
import com.tortanix.android.common.AppConstants
import com.tortanix.android.common.TagData
import com.tortanix.android.ui.MainActivity
import com.tortanix.android.ui.main.SignedIn
import com.tortanix.android.ui.main.analysis.AnalysisActivity
import com.tortanix.android.ui.main.charts.ChartActivity
import com.tortanix.android.ui.main.marketdepth.MarketDepth
import com.tortanix.android.ui.main.marketwatch.MarketWatchActivity
import com.tortanix.android.ui.main.newmarketwatch.NewMarketWatchActivity
import com.tortanix.android.ui.main.parityReport.parityWatch.ParitywatchActivity
import com.tortanix.android.ui.main.spotReports.spotreportsActivity
import com.tortanix.android.ui.main.texts
import kotlin.math.abs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

/**
 * The buy and sell tickets a market-watch row's depth tab opens, fed by the feed;
 * and the screens nothing in the app starts (registered, so they open): the order screens, the
 * alternate market watch, the parity watch and spot report screens.
 */
@RunWith(RobolectricTestRunner::class)
class BuySellFlowTest {
    private lateinit var session: SignedIn
    private lateinit var home: MainActivity

    @Before
    fun start() {
        session = SignedIn()
        home = session.login()
    }

    @After
    fun stop() = session.close()

    /**
     * Measures and lays out the list in a 1080 by 20000 px box so its rows exist as children
     * before they are read. The tall box lets every row within that height become a child.
     */
    private fun rows(list: RecyclerView): List<View> {
        list.measure(0, 0)
        list.layout(0, 0, 1080, 20000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** The first market-watch row's detail (an NSE equity), its depth tab first; the watch left. */
    private fun detail(): ActivityController<ChartActivity> {
        val watch = session.open(home, R.drawable.market_watch, MarketWatchActivity::class.java)
        val list = watch.get().findViewById<RecyclerView>(R.id.marketwatch_scrip_listview)
        // Rows come from data that loads after the screen opens, so the wait repeats the layout
        // until at least one row exists.
        session.waitFor("the rows") { rows(list).isNotEmpty() }
        rows(list)[0].performClick()
        val intent = session.awaitStart(watch.get(), ChartActivity::class.java)
        // Pauses the watch before the detail is built, so only one screen is in front at a time.
        watch.pause()
        return Robolectric.buildActivity(ChartActivity::class.java, intent).setup()
    }

    /** Taps this button of the depth tab, leaves the detail and opens the ticket it starts. */
    private fun <T : Activity> ticket(detail: ActivityController<ChartActivity>, button: Int, screen: Class<T>): ActivityController<T> {
        // The depth tab is the single MarketDepth fragment in the detail. single() fails the test
        // if there are none or several.
        detail.get().supportFragmentManager.fragments.filterIsInstance<MarketDepth>().single().requireView()
            .findViewById<View>(button).performClick()
        val intent = session.awaitStart(detail.get(), screen)
        detail.pause()
        return Robolectric.buildActivity(screen, intent).setup()
    }

    /** Waits for the ticket's price from the feed and checks it against the stand-in's quote. */
    private fun live(screen: Activity, price: Int, field: Int, t: TagData) {
        session.waitFor("a price from the feed") { screen.findViewById<TextView>(price).text.toString().toDoubleOrNull() != null }
        val shown = screen.findViewById<TextView>(price).text.toString().toDouble()
        // Picks the scrip whose key begins the tag's data key and whose segment is 4; first throws
        // if none matches.
        val s = session.servers.data().scrips().first { t.strKeyOfData.startsWith(it.key()) && it.segment() == 4 }
        // prevClose is an integer scaled by 10 to the div power. For example, 352050 with div 2
        // gives 3520.50.
        val close = s.prevClose() / Math.pow(10.0, s.div().toDouble())
        // Ticks move the shown price, so it need only lie within 6% of the previous close. A close
        // of 3520.50 allows about 3309.3 to 3731.7.
        assertTrue("$shown against $close", abs(shown - close) / close < 0.06)
        // The editable price field holds the same text as the live price.
        assertEquals(screen.findViewById<TextView>(price).text.toString(), screen.findViewById<EditText>(field).text.toString())
    }

    @Test
    fun depthTicketsShowTheScripsLivePriceAndOrdersReachTheResultPage() {
        val detail = detail()
        // Read after the detail opens, this is the scrip the tickets are checked against.
        val t = AppConstants.objTagDataMD
        val ticket = ticket(detail, R.id.buybtn, BuySellActivity::class.java)
        val buy = ticket.get()
        assertEquals(t.strScripDesc, buy.findViewById<TextView>(R.id.scripname).text.toString())
        live(buy, R.id.price, R.id.buy_sell_price, t)
        buy.findViewById<View>(R.id.buy_btn).performClick()
        val done = Robolectric.buildActivity(Successful::class.java, session.awaitStart(buy, Successful::class.java)).setup().get()
        // The result text names the scrip with each * replaced by a space.
        assertTrue(texts(done.window.decorView).any { "Order placed successfully" in it && t.strScripDesc.replace("*", " ") in it })

        // The buy ticket is paused and the detail resumed before the sell button is tapped.
        ticket.pause()
        val sell = ticket(detail.resume(), R.id.sellbtn, SellActivity::class.java).get()
        live(sell, R.id.price1, R.id.sell_price, t)
        // A price typed for a limit order stays while ticks arrive; back on Market, ticks fill it again.
        val typed = sell.findViewById<EditText>(R.id.sell_price)
        // Clears the live price and waits until a new tick writes it again, so each check follows
        // a fresh tick.
        fun nextTick() {
            sell.findViewById<TextView>(R.id.price1).text = ""
            session.waitFor("the next tick") { sell.findViewById<TextView>(R.id.price1).text.isNotEmpty() }
        }
        sell.findViewById<View>(R.id.limit_Select1).performClick()
        typed.setText("123.45")
        nextTick()
        // In limit mode the typed 123.45 survives the tick.
        assertEquals("123.45", typed.text.toString())
        sell.findViewById<View>(R.id.market_Select1).performClick()
        nextTick()
        // Back in market mode, the field follows the live price again.
        assertEquals(sell.findViewById<TextView>(R.id.price1).text.toString(), typed.text.toString())
        sell.findViewById<View>(R.id.sell_btn).performClick()
        session.awaitStart(sell, Successful::class.java)

        val orders = Robolectric.buildActivity(OrderHistory::class.java).setup().get()
        val list = orders.findViewById<RecyclerView>(R.id.order_listView)
        // Five orders in all: the open tab shows three and the closed tab two.
        assertEquals(5, rows(list).size)
        orders.findViewById<View>(R.id.open_order).performClick()
        assertEquals(listOf("N TCS EQ", "NX CHANA 20 Mar 2020", "N ICICI 26 Mar 2020"),
            rows(list).map { it.findViewById<TextView>(R.id.scrip_Name).text.toString() })
        orders.findViewById<View>(R.id.closed_order).performClick()
        assertEquals(2, rows(list).size)
        val portfolio = Robolectric.buildActivity(OrderPortfolio::class.java).setup().get()
        assertEquals(5, rows(portfolio.findViewById(R.id.orderport_listView)).size)
    }

    @Test
    fun theOtherScreensOpenWithTheirContent() {
        val mw = Robolectric.buildActivity(NewMarketWatchActivity::class.java).setup().get()
        val profile = mw.findViewById<Button>(R.id.marketwatch_profile_btn).text.toString()
        // The expected rows are the scrips of the profile named on the profile button, in profile
        // order.
        val expected = AppConstants.profilelist.getProfileDatafromName(profile).getTagData().map { it.strScripDesc }
        val list = mw.findViewById<RecyclerView>(R.id.marketwatch_scrip_listview)
        val shown = rows(list).map { it.findViewById<TextView>(R.id.marketwatch_scrip_row_name).text.toString() }
        assertTrue(shown.isNotEmpty())
        assertEquals(expected.size, list.adapter!!.itemCount)
        // Only the rows that were laid out are compared, against the first entries of the expected
        // list.
        assertEquals(expected.take(shown.size), shown)

        val parity = Robolectric.buildActivity(ParitywatchActivity::class.java).setup().get()
        session.waitFor("the parity watch") { parity.supportFragmentManager.findFragmentByTag("ParityWatch")?.view != null }
        parity.findViewById<View>(R.id.paritywatch_add).performClick()
        session.waitFor("the parity calculator") { parity.supportFragmentManager.findFragmentByTag("ParityCalculator")?.view != null }

        val spot = Robolectric.buildActivity(spotreportsActivity::class.java).setup().get()
        val reports = spot.findViewById<RecyclerView>(R.id.reportListRecyclerView)
        // first throws if no report row mentions Ticker Agri.
        val agri = rows(reports).first { "Ticker Agri" in texts(it) }
        assertEquals(2, reports.adapter!!.itemCount)
        agri.findViewById<View>(R.id.reports_list).performClick()
        session.awaitStart(spot, AnalysisActivity::class.java)
    }
}
