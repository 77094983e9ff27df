/*
 * Signs in, opens the Ticker TV tile, waits for the category cards, and opens the commodity
 * category's list of videos. It then checks that this list holds the category's own video and not
 * one from the other card. With no network and no script engine, the player is started by hand: a
 * connectivity broadcast starts it, and the YouTube bridge's ready calls are made from the test.
 * The main looper is then stepped one task at a time until the WebView is asked to load a video,
 * and that video id is checked. rows and webView are view helpers: rows forces a layout without a
 * window, and webView searches a view tree.
 */
package com.tortanix.android.ui.main.tickertv

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge
import com.tortanix.android.R
import com.tortanix.android.ui.main.SignedIn
import com.tortanix.android.ui.main.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Ticker TV's category cards and a category's videos, the first one loaded in the player. */
@RunWith(RobolectricTestRunner::class)
class TickerTvFlowTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own session.
     */
    private val session = SignedIn()

    @After
    fun close() = session.close()

    private fun rows(rv: RecyclerView): List<String> {
        // measure(0, 0) passes UNSPECIFIED specs, and the tall 1080 by 20000 box lets the list lay
        // out many rows, so texts sees more than one screenful.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 20000)
        return texts(rv)
    }

    /**
     * Searches depth first and returns the first WebView found, or null if the tree has none.
     */
    private fun webView(v: View): WebView? = when (v) {
        is WebView -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { webView(v.getChildAt(it)) }
        else -> null
    }

    @Test
    fun categoryOpensItsVideosAndThePlayerLoadsTheFirst() {
        val home = session.login()
        val tv = session.tile(home, R.drawable.tickertv, TickerTvActivity::class.java)
        val cards = tv.supportFragmentManager.findFragmentByTag("TickertvFragment")!!.requireView()
        session.waitFor("the categories") { cards.findViewById<TextView>(R.id.commoditytitle).text == "Gold view" }
        assertEquals("Market outlook", cards.findViewById<TextView>(R.id.equitytitle).text.toString())
        // Opens the detail fragment for the commodity card whose title was checked above.
        cards.findViewById<View>(R.id.commoditylist).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val detail = tv.supportFragmentManager.findFragmentByTag("TickertvDetailFragment")!!.requireView()
        val videos = detail.findViewById<RecyclerView>(R.id.categoryRecyclerView)
        session.waitFor("the category's videos") { "Gold ahead of the Fed" in rows(videos) }
        assertTrue("Nifty levels to watch this week" !in rows(videos))
        // No network here: the player starts on the connectivity broadcast, and its page's script
        // would then report the YouTube API ready; see which video the screen asks it to load.
        tv.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        // The player's page lives in a WebView nested inside the player view; the !! fails the
        // test if none was created.
        val web = webView(detail.findViewById(R.id.youtube_category_player_view))!!
        (shadowOf(web).getJavascriptInterface("YouTubePlayerBridge") as YouTubePlayerBridge).run {
            // The iframe API is reported first, and the looper is drained so that its handling
            // runs before the player is told it is ready.
            sendYouTubeIFrameAPIReady()
            shadowOf(Looper.getMainLooper()).idle()
            sendReady()
        }
        var loaded = ""
        // lastLoadedUrl keeps only the latest load, so stepping task by task catches the loadVideo
        // call before a later load replaces it; the loop also ends once nothing is queued.
        while (!loaded.startsWith("javascript:loadVideo") && !shadowOf(Looper.getMainLooper()).isIdle) {
            shadowOf(Looper.getMainLooper()).runOneTask()
            loaded = shadowOf(web).lastLoadedUrl ?: ""
        }
        // The failure message is the last loaded URL; the id must be the first video of the opened
        // category.
        assertTrue(loaded, loaded.startsWith("javascript:loadVideo('cmVid00001a'"))
    }
}
