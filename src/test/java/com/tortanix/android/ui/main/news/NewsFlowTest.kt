/*
 * Each test signs in through the shared session, opens a screen, and then polls the main looper
 * until the expected rows or story text appear. The list's texts are read only after the list has
 * been measured and laid out. A tap that starts another activity is followed by awaiting the
 * started intent and building that activity from it, so the test drives the next screen itself.
 * The session is closed after each test, so every test starts from its own login.
 */
package com.tortanix.android.ui.main.news

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R
import com.tortanix.android.common.AppConstants
import com.tortanix.android.ui.main.SignedIn
import com.tortanix.android.ui.main.charts.ChartActivity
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
import org.robolectric.shadows.ShadowAlertDialog

/** Ticker news from the news tile (list, story, search) and a scrip's news from its chart menu. */
@RunWith(RobolectricTestRunner::class)
class NewsFlowTest {
    private val session = SignedIn()

    @After
    fun close() = session.close()

    /**
     * Lays the list out 1080 wide and 20000 tall before reading it, so rows far below a phone's
     * height are bound too; a list never laid out may have no child views and give no texts.
     */
    private fun rows(rv: RecyclerView): List<String> {
        rv.measure(0, 0); rv.layout(0, 0, 1080, 20000)
        return texts(rv)
    }

    /**
     * single() fails the test if the news screen holds no NewsFragment or more than one.
     */
    private fun newsList(news: NewsActivity): RecyclerView =
        news.supportFragmentManager.fragments.filterIsInstance<NewsFragment>().single()
            .requireView().findViewById(R.id.mRecyclerView)

    @Test
    fun newsListOpensTheStoryAndASearchWithoutMatchesShowsNoRecords() {
        val home = session.login()
        val news = session.tile(home, R.drawable.news, NewsActivity::class.java)
        val rv = newsList(news)
        session.waitFor("the news") { "RBI keeps repo rate unchanged" in rows(rv) }
        // newest first
        rows(rv).let { assertTrue(it.indexOf("Markets open higher on global cues") in 0 until it.indexOf("RBI keeps repo rate unchanged")) }
        (0 until rv.childCount).map { rv.getChildAt(it) }.first { "RBI keeps repo rate unchanged" in texts(it) }
            .findViewById<View>(R.id.rssDetailClick).performClick()
        // The story screen is built from the intent the row's tap started, which awaitStart hands
        // back.
        val story = Robolectric.buildActivity(NewsStoryActivity::class.java,
            session.awaitStart(news, NewsStoryActivity::class.java)).setup().get()
        val page = story.supportFragmentManager.findFragmentByTag("NewsStoryFragment")!!.requireView()
        session.waitFor("the story") {
            page.findViewById<TextView>(R.id.tv_news_scrolling).text.startsWith("The central bank kept the repo rate")
        }

        // The search dialog of the news list
        val fragment = news.supportFragmentManager.fragments.filterIsInstance<NewsFragment>().single()
        // onSearchOpen is not public, so it is called by reflection with its access check turned
        // off.
        NewsFragment::class.java.getDeclaredMethod("onSearchOpen").apply { isAccessible = true }.invoke(fragment)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.findViewById<EditText>(R.id.search_news_input).setText("no such story")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        session.waitFor("the no-record toast") { session.toasted("No Records Found") }
        // A search with no matches leaves the list as it was loaded, so the earlier story is still
        // among the rows.
        assertTrue("RBI keeps repo rate unchanged" in rows(rv))
    }

    @Test
    fun chartMenuOpensTheScripsNews() {
        session.login()
        // Before the chart is built, the shared state names the scrip it shows: the first scrip of
        // the MY WATCHLIST profile that the login loaded.
        AppConstants.objTagDataMD = AppConstants.profilelist.getProfileDatafromName("MY WATCHLIST").objTagData[0]
        AppConstants.iCurrentPage = 5
        val chart = Robolectric.buildActivity(ChartActivity::class.java, Intent().putExtra("PageName", "MarketWatch")
            .putExtra("scrip", AppConstants.objTagDataMD.strScripDesc)).setup().get()
        shadowOf(chart).clickMenuItem(R.id.menu_repos_letter)
        val intent = session.awaitStart(chart, NewsActivity::class.java)
        // The flag the chart's menu puts on the intent is checked here; the same intent then
        // builds the news screen.
        assertEquals("1", intent.getStringExtra("flag"))
        val rv = newsList(Robolectric.buildActivity(NewsActivity::class.java, intent).setup().get())
        session.waitFor("the scrip's news") { "Reliance shares rise on retail growth" in rows(rv) }
        // Only the scrip's own story is listed, not the ticker's general news.
        assertFalse(rows(rv).any { it.startsWith("RBI") || it.startsWith("TCS") })
    }
}
