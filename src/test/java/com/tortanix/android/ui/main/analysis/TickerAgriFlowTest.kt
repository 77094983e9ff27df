/*
 * Drives a signed-in session from the reports tile through "Spot Reports" to the Ticker Agri
 * analysis screen. It checks three things there: the report categories, the PDF a report opens,
 * and a report's date history. Each test gets a fresh SignedIn session that is closed afterwards.
 * tap waits for a tagged fragment, lays out its report list and clicks the row with a title. pdf
 * checks the viewer intent and downloads the bytes its URL serves. AnalysisActivity is built from
 * the intent that tapping Ticker Agri starts, because Robolectric only records started activities
 * and never launches them.
 */
package com.tortanix.android.ui.main.analysis

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R
import com.tortanix.android.common.ServerSettings
import com.tortanix.android.ui.HomeActivity
import com.tortanix.android.ui.main.SignedIn
import com.tortanix.android.ui.main.texts
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Ticker Agri from reports -> Spot Reports: the report categories, a report opened as
 * a PDF the stand-in serves, and a report's history.
 */
@RunWith(RobolectricTestRunner::class)
class TickerAgriFlowTest {
    /**
     * Replaced before every test, so no login, feed or screen state carries over between tests.
     */
    private lateinit var session: SignedIn

    @Before
    fun start() {
        session = SignedIn()
    }

    @After
    fun stop() = session.close()

    private fun laidOut(list: RecyclerView): RecyclerView {
        // A RecyclerView creates its child rows only while it is laid out, and nothing draws
        // frames here, so without this childCount stays zero.
        list.measure(0, 0)
        // A 20000-pixel height makes room for every row at once, so a title never sits beyond the
        // visible area.
        list.layout(0, 0, 1080, 20000)
        return list
    }

    private fun tap(screen: HomeActivity, menu: String, title: String) {
        // The fragment tag doubles as the label of the wait, so a timeout names the menu that
        // never appeared.
        session.waitFor(menu) { screen.supportFragmentManager.findFragmentByTag(menu)?.view != null }
        val list = laidOut(screen.supportFragmentManager.findFragmentByTag(menu)!!.requireView()
            .findViewById(R.id.reportListRecyclerView))
        (0 until list.childCount).map { list.getChildAt(it) }.first { title in texts(it) }
            .findViewById<View>(R.id.reports_list).performClick()
        // Runs the work the click posted to the main thread, such as fragment transactions or
        // activity starts, before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The PDF viewer the app hands [intent] to, and the text of the PDF that URL gives. */
    private fun pdf(intent: Intent): String {
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("application/pdf", intent.type)
        // The URI is turned into a string, passed through ServerSettings.redirect and fetched;
        // readBytes loads the whole response body.
        val bytes = URL(ServerSettings.redirect(intent.data.toString())).readBytes()
        // ISO-8859-1 maps every byte to exactly one character, so binary PDF content becomes text
        // without replacement characters, and literals such as "(Groundnut 08-11-2019)" can be
        // found with contains.
        return String(bytes, Charsets.ISO_8859_1).also { assertTrue(it.startsWith("%PDF")) }
    }

    @Test
    fun reportsOpenAsServedPdfsWithTheirHistory() {
        val screen = session.tile(session.login(), R.drawable.reports, HomeActivity::class.java)
        tap(screen, "reportsFragments", "Spot Reports")
        tap(screen, "Spot Reports", "Ticker Agri")
        // awaitStart yields the intent the Ticker Agri tap started; setup runs create, start and
        // resume on it.
        val agri = Robolectric.buildActivity(AnalysisActivity::class.java,
            session.awaitStart(screen, AnalysisActivity::class.java)).setup().get()
        val list = agri.supportFragmentManager.findFragmentByTag("AnalysisFragment")!!.requireView()
            .findViewById<RecyclerView>(R.id.analysisRecyclerView)
        session.waitFor("the categories") { texts(laidOut(list)).containsAll(listOf("Commodity", "Weather")) }

        // Opening Commodity lists its reports, each once
        list.getChildAt(0).performClick()
        val reports = list.getChildAt(0).findViewById<LinearLayout>(R.id.childLayout)
        assertEquals(listOf("Groundnut", "Cotton"), texts(reports))
        val groundnut = reports.getChildAt(0) as ViewGroup
        // The row's third child is the control that opens the report as a PDF.
        groundnut.getChildAt(2).performClick()
        // nextStartedActivity hands out started intents oldest first and removes each one, so this
        // and the later read see different intents.
        assertTrue(pdf(shadowOf(agri).nextStartedActivity).contains("(Groundnut 08-11-2019)"))

        // The history lists the report's dates, newest first; an older one opens its own PDF
        groundnut.getChildAt(4).performClick()
        session.waitFor("the dates") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val dates = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        assertEquals(listOf("08-11-2019", "01-11-2019"), (0 until dates.adapter.count).map { dates.adapter.getItem(it).toString() })
        // Position 1 is the second, older date, "01-11-2019", so its own PDF must open rather than
        // the newest.
        dates.performItemClick(dates.adapter.getView(1, null, dates), 1, 1)
        assertTrue(pdf(shadowOf(agri).nextStartedActivity).contains("(Groundnut 01-11-2019)"))
    }
}
