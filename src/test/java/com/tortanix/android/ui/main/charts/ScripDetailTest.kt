/*
 * Logs in as DEMO against locally started servers, then checks several screens for RELIANCE:
 * ChartActivity's market depth, pivots, technicals and alert validation, plus ChartTestActivity's
 * candle chart with a live tick. It also checks that a rejected chart request drops the feed.
 * Before each test, ServerSettings is pointed at the servers, a depth broadcaster is registered on
 * code 10010, and the login screen is driven until MainActivity starts and MY WATCHLIST loads. Its
 * first scrip is then stored in AppConstants the way a market-watch row tap does. Expected numbers
 * are rebuilt from history.txt and from DepthBroadcasters and ScripDetailPages, so the assertions
 * follow the servers' data. Because AppConstants and ServerSettings are process-wide, the teardown
 * resets them and closes the servers.
 */
package com.tortanix.android.ui.main.charts

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.icechao.klinelib.view.KLineChartView
import com.mirodor.chartapplication.chartDummy.KChartBean
import com.tortanix.android.R
import com.tortanix.android.common.AppConstants
import com.tortanix.android.common.ServerSettings
import com.tortanix.android.common.TagData
import com.tortanix.android.ui.MainActivity
import com.tortanix.android.ui.login.LoginActivity
import com.tortanix.android.ui.main.alerts.AlertFragment
import com.tortanix.android.ui.main.marketdepth.MarketDepth
import com.tortanix.android.ui.main.texts
import com.tortanix.android.utils.Utilities
import com.google.android.material.textfield.TextInputEditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.DepthBroadcasters
import standin.ScripDetailPages
import standin.StandIns
import java.io.File
import java.time.LocalDate

/**
 * The scrip detail screens of RELIANCE (NSE EQ, the first scrip of DEMO's default
 * profile) against the stand-in servers, after a real login. Touchline ticks (request type 0,
 * code 10010, which the chart and the alerts subscribe to) come from the stand-in's NSE EQ
 * best-five broadcaster registered on that code here: its message 123 runs through the same
 * InfoFeedNSEEQTouchline.setData path (live chart, checkAlerts) as a touchline.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ScripDetailTest {
    private lateinit var servers: StandIns.Running
    private lateinit var scrip: TagData

    @Before
    fun logIn() {
        servers = StandIns.start()
        // Loopback plus the two ports the started servers report sends both the HTTP and the feed
        // traffic to them.
        ServerSettings.host = "127.0.0.1"
        ServerSettings.httpPort = servers.httpPort()
        ServerSettings.feedPort = servers.feedPort()
        // Gives the Robolectric device a fixed android_id in secure settings.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, "android_id", "robolectric")
        // Registered before login, so subscriptions to code 10010 already find the NSE EQ
        // broadcaster.
        servers.feed().register(10010, DepthBroadcasters.nseEq())

        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<TextInputEditText>(R.id.tvUsername).setText("DEMO")
        login.findViewById<TextInputEditText>(R.id.tvPassword).setText("demo123")
        login.findViewById<android.widget.ImageButton>(R.id.mBtnSignIn).performClick()
        waitFor("home") {
            // generateSequence drains recorded starts until one is null; any stops at
            // MainActivity, and starts drained before it are discarded.
            generateSequence { shadowOf(login).nextStartedActivity }.any { it.component?.className == MainActivity::class.java.name }
        }
        waitFor("the profiles") { AppConstants.profilelist.getProfileDatafromName("MY WATCHLIST") != null }
        // What a market-watch row tap sets before it opens ChartActivity
        scrip = AppConstants.profilelist.getProfileDatafromName("MY WATCHLIST").objTagData[0]
        // Guards the profile's order, since the expected values below are all read for
        // 2885:EQ:N:0.
        assertEquals("2885:EQ:N:0", scrip.strKeyOfData)
        AppConstants.objTagDataMD = scrip
        AppConstants.iCurrentPage = 5
    }

    @After
    fun stop() {
        AppConstants.bLoggedIn = false
        // The feed connection lives in AppConstants, so it must be closed here or it would outlive
        // the servers.
        AppConstants.cInfofeedmain.CloseConnection()
        ServerSettings.host = null
        servers.close()
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        // Polls for at most 15 seconds. The condition is tried before the deadline check, so a
        // condition already met passes at once.
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            // Runs main-thread callbacks that network threads posted; the short sleep lets those
            // threads make progress between checks.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun openDetail(): ChartActivity = Robolectric.buildActivity(ChartActivity::class.java,
        Intent().putExtra("PageName", "MarketWatch").putExtra("scrip", scrip.strScripDesc)).setup().get()

    private fun openChart(): ChartTestActivity = Robolectric.buildActivity(ChartTestActivity::class.java,
        Intent().putExtra("scrip", scrip.strScripDesc).putExtra("instrumentName", "EQ").putExtra("PageName", "MarketWatch"))
        .setup().get()

    /** The last past session of history.txt: the previous session's open, high, low, close. */
    private fun previousSession(): ScripDetailPages.Bar {
        val f = File(StandIns.defaultDataDir().toFile(), "history.txt").readLines()
            .last { it.startsWith("4|1|2885:EQ:N:0|") }.split("|")
        return ScripDetailPages.Bar(LocalDate.parse(f[3]), f[4].toInt(), f[5].toInt(), f[6].toInt(), f[7].toInt(), f[8].toLong())
    }

    /**
     * Removes thousands separators and converts the price to the integer units used by the book
     * and history values; for example, "2,456.75" is passed on as "2456.75".
     */
    private fun units(text: CharSequence) = Utilities.convertToWholeNumber(text.toString().replace(",", ""), 2)

    @Test
    fun depthShowsTheFiveLevelsTheFeedSent() {
        val detail = openDetail()
        // single fails unless exactly one MarketDepth fragment is attached.
        val depth = detail.supportFragmentManager.fragments.filterIsInstance<MarketDepth>().single()
        // The levels as the page lays its rows out: bid qty, bid price, ask price, ask qty
        val list = detail.findViewById<RecyclerView>(R.id.marketdepth_listview)
        // Returns null until the adapter has bound that position, so the wait below keeps polling.
        fun level(i: Int) = list.findViewHolderForAdapterPosition(i)?.let { texts(it.itemView) }
        // The fourth text of the fifth row is filled only once all five levels have arrived.
        waitFor("five levels") { !level(4)?.get(3).isNullOrEmpty() }
        val ltp = units(depth.txtLTP.text)
        val volume = depth.txtVolume.text.toString().replace(",", "").toLong()
        // The book is rebuilt from the LTP and volume on screen, so the comparison holds for
        // whichever tick was shown last.
        val book = DepthBroadcasters.book(ltp, volume)
        for (i in 0..4) {
            val row = level(i)!!
            // Each book row is bid price, bid qty, ask price, ask qty; reordering it matches the
            // screen's bid qty, bid price, ask price, ask qty.
            assertEquals("level $i", listOf(book[i][1], book[i][0], book[i][3], book[i][2]),
                listOf(row[0].replace(",", "").toInt(), units(row[1]), row[3].replace(",", "").toInt(), units(row[2])))
        }
        // 52-week range from the stand-in's depth page (past sessions and today)
        waitFor("52-week range") { depth.txt52WkHigh.text.isNotEmpty() }
        // At least the previous high, because the 52-week range also counts today's session.
        assertTrue(units(depth.txt52WkHigh.text) >= previousSession().high)
    }

    @Test
    fun chartLoadsTheStandInsBarsAndALiveTickUpdatesTheLastOne() {
        val chart = openChart()
        val adapter = chart.findViewById<KLineChartView>(R.id.kLineChartView).adapter!!
        waitFor("bars") { adapter.count > 0 }
        val past = File(StandIns.defaultDataDir().toFile(), "history.txt").readLines().count { it.startsWith("4|1|2885:EQ:N:0|") }
        // One bar per past session in history.txt plus one for today.
        assertEquals(past + 1, adapter.count)
        val first = adapter.getItem(past - 1) as KChartBean
        assertEquals(previousSession().date.toString(), first.getDate())
        // Stored closes are in hundredths; a close of 245675 must chart as 2456.75, within 0.001.
        assertEquals(previousSession().close / 100f, first.getClosePrice(), 0.001f)
        val loaded = (adapter.getItem(past) as KChartBean).getVolume()
        waitFor("a live tick on the last bar") { (adapter.getItem(adapter.count - 1) as KChartBean).getVolume() > loaded }
        // The tick must have grown today's bar, not appended another.
        assertEquals(past + 1, adapter.count)
    }

    @Test
    fun aChartReplyOtherThan106ClosesTheFeed() {
        // With this session id, the chart request is expected to be refused and the feed connector
        // to end up null.
        AppConstants.strSessionId = "EXPIRED"
        openChart()
        waitFor("the feed to close") { AppConstants.cInfofeedmain.m_objServerConnector == null }
    }

    @Test
    fun pivotsAndTechnicalsShowValuesComputedFromTheStandInsData() {
        val detail = openDetail()
        detail.findViewById<ViewPager>(R.id.view_pager_main).currentItem = 2
        // Seven values in order R3, R2, R1, PP, S1, S2, S3, computed from the same session the
        // screen uses.
        val p = ScripDetailPages.floorPivots(previousSession()) // R3 R2 R1 PP S1 S2 S3
        fun text(id: Int) = detail.findViewById<TextView>(id).text.toString()
        // Turns hundredths into the screen's two-decimal form, so 245675.0 becomes "2456.75".
        fun price(v: Double) = "%.2f".format(v / 100)
        waitFor("pivots") { text(R.id.co1pp).isNotEmpty() }
        assertEquals(listOf(p[0], p[1], p[2], p[3], p[4], p[5], p[6]).map(::price),
            listOf(R.id.co1r3, R.id.co1r2, R.id.co1r1, R.id.co1pp, R.id.co1s1, R.id.co1s2, R.id.co1s3).map(::text))
        assertEquals(price(previousSession().high.toDouble()), text(R.id.ph_value))
        waitFor("technicals") { text(R.id.pp_value).isNotEmpty() }
        // The technicals page repeats R1, PP and S1 from the same pivots.
        assertEquals(listOf(p[2], p[3], p[4]).map(::price), listOf(R.id.r1_value, R.id.pp_value, R.id.s1_value).map(::text))
        // 30 past sessions and today: no 50-day average, shown as "-"
        assertEquals("-", text(R.id.ma50_value))
    }

    private fun openAlert(detail: ChartActivity): AlertFragment {
        shadowOf(detail).clickMenuItem(R.id.menu_repos_created)
        // Commits the fragment transaction the menu click started, so the AlertFragment tag can be
        // found.
        shadowOf(Looper.getMainLooper()).idle()
        return detail.supportFragmentManager.findFragmentByTag("AlertFragment") as AlertFragment
    }

    @Test
    fun anEmptyAlertPriceIsRefused() {
        val detail = openDetail()
        val alert = openAlert(detail).requireView()
        alert.findViewById<Button>(R.id.greaterThan).performClick()
        alert.findViewById<Button>(R.id.setAlertBtn).performClick()
        assertEquals("Enter Price and Price Tag", ShadowToast.getTextOfLatestToast())
        // Gives delayed or background work time to run, so an alert saved anyway would show in
        // noOfAlerts.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, AppConstants.profilelist.noOfAlerts)
    }
}
