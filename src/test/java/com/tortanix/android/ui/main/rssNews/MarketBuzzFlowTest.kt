/*
 * Opens the news tile as DEMO through a SignedIn session and follows market buzz in
 * RssNewsFragment. It checks that items and categories load and that choosing Commodities narrows
 * the items. An item then opens RssNewsDetailActivity with its description, date and time, and the
 * link opens a WebViewFragment inside that activity.
 */
package com.tortanix.android.ui.main.rssNews

import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R
import com.tortanix.android.ui.main.SignedIn
import com.tortanix.android.ui.main.news.NewsActivity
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

/** The news tile's "Others" tab: market buzz and its categories (JSON), an item and its web page. */
@RunWith(RobolectricTestRunner::class)
class MarketBuzzFlowTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own session; close ends it.
     */
    private val session = SignedIn()

    @After
    fun close() = session.close()

    private fun rows(rv: RecyclerView): List<String> {
        // A 20000-pixel-tall layout binds the rows so their texts can be read.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 20000)
        return texts(rv)
    }

    /**
     * Clicks the view target inside the first row whose texts contain text, then runs what the
     * click posted.
     */
    private fun tap(rv: RecyclerView, text: String, target: Int) {
        (0 until rv.childCount).map { rv.getChildAt(it) }.first { text in texts(it) }.findViewById<View>(target).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun categoryFiltersTheBuzzAndAnItemOpensItsPage() {
        val home = session.login()
        val news = session.tile(home, R.drawable.news, NewsActivity::class.java)
        val buzz = news.supportFragmentManager.fragments.filterIsInstance<RssNewsFragment>().single().requireView()
        val items = buzz.findViewById<RecyclerView>(R.id.rssRecyclerView)
        val categories = buzz.findViewById<RecyclerView>(R.id.rsscategoryRecyclerView)
        session.waitFor("the buzz") { rows(items).containsAll(listOf("Gold steady ahead of Fed meet", "Sensex hits record high")) }
        session.waitFor("the categories") { rows(categories).containsAll(listOf("All", "Economy", "Markets", "Commodities")) }
        tap(categories, "Commodities", R.id.rssCategoryClick)
        // Narrowing is detected when an item from another category leaves the list.
        session.waitFor("the commodities buzz") { "Sensex hits record high" !in rows(items) }
        // The remaining row shows its short time stamp, its title and the text Wire A.
        assertTrue(rows(items).containsAll(listOf("05-03 08:45", "Gold steady ahead of Fed meet", "Wire A")))
        tap(items, "Gold steady ahead of Fed meet", R.id.rssDetailClick)
        val detail = Robolectric.buildActivity(RssNewsDetailActivity::class.java,
            session.awaitStart(news, RssNewsDetailActivity::class.java)).setup().get()
        val page = detail.supportFragmentManager.findFragmentByTag("RssDetailFragment")!!.requireView()
        // The detail shows the full description and splits the item's time stamp into separate
        // date and time fields.
        assertEquals("Gold prices held steady as traders awaited the Fed.", page.findViewById<TextView>(R.id.description).text.toString())
        assertEquals(listOf("05-03-2024", "08:45:00"),
            listOf(page.findViewById<TextView>(R.id.date_value).text.toString(), page.findViewById<TextView>(R.id.time_value).text.toString()))
        page.findViewById<View>(R.id.link).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val web = detail.supportFragmentManager.findFragmentByTag("WebViewFragment")!!.requireView() as WebView
        // The link loads in the fragment's WebView, and the detail activity stays open instead of
        // finishing.
        assertEquals("https://news.example/gold", shadowOf(web).lastLoadedUrl)
        assertFalse(detail.isFinishing)
    }
}
