/*
 * Walks the FII/DII tile under Robolectric as the default user. It checks the provisional page's
 * cash figures for the latest day, then a day picked from the date popup, then the yearly figures.
 * It then checks the SEBI list by category, and last the DII detail activity. Popup items are
 * chosen by calling the menu's click listener through its shadow rather than by touch. The order
 * matters: the detail page shares the SEBI page's repository, so it is opened after the SEBI
 * checks.
 */
package com.tortanix.android.ui.main.fiidii

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.PopupMenu
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R
import com.tortanix.android.ui.main.SignedIn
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
import org.robolectric.shadows.ShadowPopupMenu

/** FII/DII provisional figures by period, a figure's daily details, and the SEBI figures by category. */
@RunWith(RobolectricTestRunner::class)
class FiiDiiFlowTest {
    private val session = SignedIn()

    @After
    fun close() = session.close()

    private fun rows(rv: RecyclerView): List<String> {
        rv.measure(0, 0); rv.layout(0, 0, 1080, 20000)
        return texts(rv)
    }

    @Test
    fun provisionalBySebiAndDetails() {
        val home = session.login()
        val fii = session.tile(home, R.drawable.fiidii, FiiDiiActivity::class.java)
        // single() fails the test unless the activity holds exactly one ProvisionalFragment.
        val prov = fii.supportFragmentManager.fragments.filterIsInstance<ProvisionalFragment>().single().requireView()
        fun text(id: Int) = prov.findViewById<TextView>(id).text.toString()
        // the latest day (01-Mar-2024)
        session.waitFor("the daily figures") { text(R.id.fiicash) == "-2129.92 (Cr)" }
        // The FII+DII figure is the sum of the two: -2129.92 + 2314.48 = 184.56.
        assertEquals(listOf("2314.48 (Cr)", "184.56 (Cr)", "22338.75(1.62%)"), listOf(text(R.id.diicash), text(R.id.fiidii), text(R.id.niftyValue)))
        // another day picked shows that day's figures, the FII+DII total with them
        prov.findViewById<Button>(R.id.dateFilter).performClick()
        val dates: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
        // Picks the first menu entry whose title contains "29".
        val feb29 = (0 until dates.menu.size()).map { dates.menu.getItem(it) }.first { "29" in it.title }
        shadowOf(dates).onMenuItemClickListener.onMenuItemClick(feb29)
        // Checked without waiting, so the picked day's figures must show as soon as the item is
        // chosen. The total 3338.80 less FII's 1509.10 gives DII's 1829.70, which the detail list
        // shows later.
        assertEquals(listOf("1509.10 (Cr)", "3338.80 (Cr)"), listOf(text(R.id.fiicash), text(R.id.fiidii)))
        prov.findViewById<Button>(R.id.yearly).performClick()
        // Yearly figures replace the daily ones; the total is checked once FII's yearly value has
        // appeared.
        session.waitFor("the year's figures") { text(R.id.fiicash) == "-2500.05 (Cr)" }
        assertEquals("3471.58 (Cr)", text(R.id.fiidii))

        val sebi = fii.supportFragmentManager.fragments.filterIsInstance<SEBIFragment>().single().requireView()
        val list = sebi.findViewById<RecyclerView>(R.id.seibRecyclerView)
        session.waitFor("SEBI equity") { "-1520.75" in rows(list) }
        sebi.findViewById<Button>(R.id.selectedType).performClick()
        val menu: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
        // Item 2 of the category popup is the combined equity-and-debt choice.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.getItem(2))
        // equity and debt together: -1520.75 + 215.60
        session.waitFor("SEBI both") { "-1305.15" in rows(list) }
        // The equity-only figure must be gone once the combined total shows.
        assertTrue("-1520.75" !in rows(list))

        // The detail page shares the SEBI page's repository, so it comes last.
        prov.findViewById<View>(R.id.diicashLayout).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val intent = session.awaitStart(fii, ProvisionalDetailsActivity::class.java)
        val detail = Robolectric.buildActivity(ProvisionalDetailsActivity::class.java, intent).setup().get()
        val days = detail.supportFragmentManager.findFragmentByTag("ProvisionalDetailFragment")!!.requireView()
            .findViewById<RecyclerView>(R.id.seibRecyclerView)
        // Three DII daily values, including 29 Feb's 1829.70 and 1 Mar's 2314.48 seen on the
        // provisional page.
        session.waitFor("DII days") { rows(days).containsAll(listOf("1827.45", "1829.70", "2314.48")) }
        assertFalse("-2129.92" in rows(days))
    }
}
