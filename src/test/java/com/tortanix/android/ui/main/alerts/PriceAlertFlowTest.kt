/*
 * Follows a price alert end to end for a logged-in session. The alert is set from the detail
 * screen of the first market-watch row, fires once the market watch is running again, shows a
 * toast and a notification, and is then listed, shown in history and removed. alertPage opens
 * ChartActivity and its AlertFragment, setLevel fills and submits that page, and rows reads the
 * alertList text of each laid-out row. The tests read the app's state through
 * AppConstants.profilelist, whose alert count and list grow as the server accepts each level. The
 * detail must be paused and the market watch paused and resumed before alerts are checked against
 * its ticks.
 */
package com.tortanix.android.ui.main.alerts

import android.app.Notification
import android.app.NotificationManager
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R
import com.tortanix.android.common.AppConstants
import com.tortanix.android.ui.HomeActivity
import com.tortanix.android.ui.main.SignedIn
import com.tortanix.android.ui.main.charts.ChartActivity
import com.tortanix.android.ui.main.profile.ProfileList
import com.tortanix.android.ui.main.marketwatch.MarketWatchActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * A price alert set from a market-watch row's detail (and kept when a second one is
 * refused) fires on the market watch's ticks with a toast and a notification that opens its history,
 * then the alerts tile lists it and its history, and removes it.
 */
@RunWith(RobolectricTestRunner::class)
class PriceAlertFlowTest {
    /**
     * A fresh session for each test instance, closed by stop.
     */
    private val session = SignedIn()

    @After
    fun stop() = session.close()

    /** The rows the list shows, as the screen lays it out. */
    private fun rows(list: RecyclerView): List<String> {
        // Waits only until there is at least one child, not for a given count.
        session.waitFor("the rows") { list.childCount > 0 }
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.alertList).text.toString() }
    }

    /** The first market-watch row's detail, with its alert page open. */
    private fun alertPage(watch: ActivityController<MarketWatchActivity>): Pair<ActivityController<ChartActivity>, View> {
        val scrips = watch.get().findViewById<RecyclerView>(R.id.marketwatch_scrip_listview)
        // Measured and laid out on each poll, because the rows arrive after the screen starts and
        // the list only gets children once it is laid out.
        session.waitFor("the rows") { scrips.measure(0, 0); scrips.layout(0, 0, 1080, 1920); scrips.childCount > 0 }
        // Tapping the first row starts ChartActivity, which is built here from the intent the
        // market watch started.
        scrips.getChildAt(0).performClick()
        val detail = Robolectric.buildActivity(ChartActivity::class.java,
            session.awaitStart(watch.get(), ChartActivity::class.java)).setup()
        // The menu item opens the alert page, which is then found by its AlertFragment tag.
        shadowOf(detail.get()).clickMenuItem(R.id.menu_repos_created)
        // Called only for its looper idle, so the fragment transaction has run before the lookup
        // below.
        session.toasted("")
        return detail to (detail.get().supportFragmentManager.findFragmentByTag("AlertFragment") as AlertFragment).requireView()
    }

    /** Picks the condition button (when one is given), types the price and taps Set. */
    private fun setLevel(alert: View, price: String, condition: Int? = null) {
        // When condition is null, no button is tapped and the page keeps the condition it already
        // has.
        condition?.let { alert.findViewById<Button>(it).performClick() }
        alert.findViewById<EditText>(R.id.setPrice).setText(price)
        alert.findViewById<Button>(R.id.setAlertBtn).performClick()
    }

    @Test
    fun anAlertFiresOnTheTicksThenIsListedInItsHistoryAndRemoved() {
        val home = session.login()
        val watch = session.open(home, R.drawable.market_watch, MarketWatchActivity::class.java)
        val (detail, alert) = alertPage(watch)
        // The level 99999 shows up in the notification text below with two decimals, as 99999.00.
        setLevel(alert, "99999", R.id.lessThan)
        // A count of 1 shows that the server accepted the alert.
        session.waitFor("the alert") { AppConstants.profilelist.noOfAlerts == 1 }
        // A price the server refuses leaves the alert already set on the scrip
        setLevel(alert, "0")
        session.waitFor("the refusal") { session.toasted("Invalid alert price") }
        // The refused level must leave the count at the 1 set before it.
        assertEquals(1, AppConstants.profilelist.noOfAlerts)

        // Back on the market watch, whose ticks are checked against the alerts
        detail.pause()
        // Pausing the detail and resuming the market watch makes it the running screen whose ticks
        // are checked.
        watch.pause().resume()
        // Robolectric's shadow of the NotificationManager records every notification posted, which
        // is then polled.
        val notices = shadowOf(home.getSystemService(NotificationManager::class.java))
        session.waitFor("the alert's notification") {
            notices.allNotifications.any { "RELIANCE INDUSTRIES LTD LTP < 99999.00" in "${it.extras.get(Notification.EXTRA_TEXT)}" }
        }
        // Its toast shows, and leaves no thread of ProfileList's running behind it
        session.waitFor("the alert's toast") {
            // The toast uses a custom view, so its text is read from its message TextView. A null
            // view turns into the string null and fails the match.
            shadowOf(home.application).shownToasts.any { "${it.view?.findViewById<TextView>(R.id.message)?.text}".contains("Alert generated, RELIANCE") }
        }
        session.waitFor("the toast's thread to end") {
            // Waits until no live thread's stack holds a class nested in ProfileList, meaning a
            // class whose name starts with ProfileList followed by $.
            Thread.getAllStackTraces().values.none { s -> s.any { it.className.startsWith(ProfileList::class.java.name + "$") } }
        }
        // Tapping the notification opens the alert history
        val tapped = shadowOf(notices.allNotifications.last().contentIntent).savedIntent
        assertEquals(HomeActivity::class.java.name, tapped.component?.className)
        // use closes this extra HomeActivity when the block ends, because it is not in the list of
        // screens SignedIn.close closes.
        Robolectric.buildActivity(HomeActivity::class.java, tapped).setup().use {
            val shown = it.get().supportFragmentManager.findFragmentByTag("AlertHistoryFragment")!!.requireView()
            assertTrue(rows(shown.findViewById(R.id.alertHistoryRecyclerView)).single().contains("Alert generated, RELIANCE"))
        }

        val alerts = session.tile(home, R.drawable.alerts, HomeActivity::class.java)
        val tab = alerts.supportFragmentManager.findFragmentByTag("AlertTabFragment") as AlertTabFragment
        val list = tab.requireView().findViewById<RecyclerView>(R.id.alertRecyclerView)
        // Only the one alert that was set is listed.
        assertEquals(1, rows(list).size)
        tab.requireView().findViewById<Button>(R.id.alertHistory).performClick()
        session.waitFor("the history") { alerts.supportFragmentManager.findFragmentByTag("AlertHistoryFragment")?.view != null }
        val history = alerts.supportFragmentManager.findFragmentByTag("AlertHistoryFragment")!!.requireView()
        assertTrue(rows(history.findViewById(R.id.alertHistoryRecyclerView)).single().contains("Alert generated, RELIANCE"))

        // The removal through row 0 is confirmed only by the server's toast.
        list.getChildAt(0).findViewById<View>(R.id.removeAlrt).performClick()
        session.waitFor("the removal") { session.toasted("Alert deleted successfully") }
    }

    @Test
    fun twoLevelsOnAScripAreListedAtTheTypedPricesAndTheSecondRowsRemovalIsSent() {
        val home = session.login()
        val watch = session.open(home, R.drawable.market_watch, MarketWatchActivity::class.java)
        val (detail, alert) = alertPage(watch)
        // 2.10 checks that the typed price is kept with its two decimals in the row text asserted
        // below.
        setLevel(alert, "2.10", R.id.lessThan)
        // alerts.size counts each level, so two levels on one scrip are two separate entries.
        session.waitFor("the first level") { AppConstants.profilelist.alerts.size == 1 }
        setLevel(alert, "99999", R.id.greaterThan)
        session.waitFor("the second level") { AppConstants.profilelist.alerts.size == 2 }
        detail.pause()

        val alerts = session.tile(home, R.drawable.alerts, HomeActivity::class.java)
        val tab = alerts.supportFragmentManager.findFragmentByTag("AlertTabFragment") as AlertTabFragment
        val list = tab.requireView().findViewById<RecyclerView>(R.id.alertRecyclerView)
        // The rows are passed as the failure message, so a failure shows every row that was
        // listed.
        assertTrue(rows(list).toString(), "RELIANCE INDUSTRIES LTD LTP < 2.10" in rows(list))
        // Index 1 is the second laid-out row, and its removal must also be confirmed by the toast.
        list.getChildAt(1).findViewById<View>(R.id.removeAlrt).performClick()
        session.waitFor("the removal") { session.toasted("Alert deleted successfully") }
    }
}
