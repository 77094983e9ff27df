/*
 * Opens Top Gainers as BSEUSER, a user without NSE. The test finds the row in the market info
 * menu's adapter, scrolls it into view and clicks it. The page is then found by its tag, which is
 * the menu label, and its segment picker must read NSE.
 */
package com.tortanix.android.ui.main.market_info

import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R
import com.tortanix.android.ui.main.SignedIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The gainers page for a user without NSE: its pickers start from NSE, and it still opens. */
@RunWith(RobolectricTestRunner::class)
class GainerLoserBseUserTest {
    private val session = SignedIn()

    @After
    fun close() = session.close()

    @Test
    fun topGainersOpenForAUserWithoutNse() {
        val home = session.login("BSEUSER", "bse123")
        val screen = session.tile(home, R.drawable.market_info, MarketInfoActivity::class.java)
        val menu = screen.findViewById<RecyclerView>(R.id.marketInfoRecyclerView)
        val at = (menu.adapter as MarketInfoPagedAdapter).items.indexOf("Top Gainers")
        // Scrolling first gives the row a bound view holder, since
        // findViewHolderForAdapterPosition returns null for positions without one.
        menu.scrollToPosition(at)
        shadowOf(Looper.getMainLooper()).idle()
        menu.findViewHolderForAdapterPosition(at)!!.itemView.findViewById<View>(R.id.market_info_list).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Reaching requireView confirms the page opened with a view.
        val page = screen.supportFragmentManager.findFragmentByTag("Top Gainers")!!.requireView()
        assertEquals("NSE", page.findViewById<Button>(R.id.btn_segmentList).text.toString())
    }
}
