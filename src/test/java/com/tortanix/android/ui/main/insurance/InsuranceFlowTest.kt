/*
 * Runs the insurance tile under Robolectric. It lists plans, searches by policy name through a
 * two-field dialog and expands a plan row. It then adds that plan to the portfolio and swipes for
 * the search's next page. apply fills the most recent AlertDialog's two EditTexts and presses its
 * positive button. The same helper serves both the search dialog and the add dialog. Outgoing
 * requests are captured through session.servers.requests and read by their numbered field keys.
 */
package com.tortanix.android.ui.main.insurance

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R
import com.tortanix.android.ui.HomeActivity
import com.tortanix.android.ui.main.SignedIn
import com.tortanix.android.ui.main.requests
import com.tortanix.android.ui.main.swipeUp
import com.tortanix.android.ui.main.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Insurance plans, their search, a plan's details, and adding a plan to the portfolio. */
@RunWith(RobolectricTestRunner::class)
class InsuranceFlowTest {
    private val session = SignedIn()

    @After
    fun close() = session.close()

    private fun rows(rv: RecyclerView): List<String> {
        rv.measure(0, 0); rv.layout(0, 0, 1080, 20000)
        return texts(rv)
    }

    /** Fills the fragment's two-field dialog and applies it. */
    private fun apply(first: String, second: String) {
        // Uses the AlertDialog shown most recently, so a dialog must have just been opened by the
        // caller.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.findViewById<EditText>(R.id.insurance_name).setText(first)
        dialog.findViewById<EditText>(R.id.insurance_plan).setText(second)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun searchDetailsAndAddToPortfolio() {
        // The capture is set up before login, so it is in place before any AddToPMS.aspx request
        // can be sent.
        val added = session.servers.requests("AddToPMS.aspx")
        val home = session.login()
        val screen = session.tile(home, R.drawable.insurance, HomeActivity::class.java)
        val view = screen.supportFragmentManager.fragments.filterIsInstance<InsuranceFragment>().single().requireView()
        val rv = view.findViewById<RecyclerView>(R.id.insuranceRecyclerView)
        session.waitFor("the plans") { rows(rv).containsAll(listOf("Wealth Plus Growth", "Pension Secure")) }

        view.findViewById<View>(R.id.search_btn).performClick()
        // Searches by policy name alone, with the plan field left empty.
        apply("Life Shield", "")
        session.waitFor("the policy's plans") { "Pension Secure" !in rows(rv) }
        // The search keeps the policy's plans, with the price 45.62 shown in the list.
        assertTrue(rows(rv).containsAll(listOf("Wealth Plus Growth", "Wealth Plus Balanced", "45.62")))

        val row = (0 until rv.childCount).map { rv.getChildAt(it) }.first { "Wealth Plus Growth" in texts(it) }
        // Clicking a row expands its childLayout in place; idling runs that update before reading
        // it.
        row.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val details = row.findViewById<LinearLayout>(R.id.childLayout)
        assertTrue(texts(details).containsAll(listOf("Life Shield ULIP", "Equity Growth Fund", "01-Mar-2024")))

        // Tapping the details picks this plan for AddToPMS. With no plan picked the screen would
        // toast "Select one Scrip", which is checked below not to have happened.
        details.performClick()
        view.findViewById<View>(R.id.AddToPMS).performClick()
        apply("10", "45.62")
        session.waitFor("the portfolio request") { added.isNotEmpty() }
        // Fields "2" and "3" carry the quantity 10 and the price 45.62 typed in the dialog, and
        // field "28" carries the plan's code INS1001.
        assertEquals(listOf("40", "1", "INS1001", "10", "45.62"), listOf("1", "29", "28", "2", "3").map { added[0][it] })
        assertFalse(session.toasted("Select one Scrip"))

        // A drag that comes to rest at the list's end asks for the search's next page
        val asked = session.servers.requests("Insurance.aspx")
        swipeUp(rv)
        session.waitFor("the next page") { asked.isNotEmpty() }
        // Field "39" carries page 2 and field "13" carries the searched name, so paging continues
        // the same search.
        assertEquals(listOf("2", "Life Shield"), listOf("39", "13").map { asked[0][it] })
    }
}
