package com.tortanix.android.ui.main.addscrip

import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R
import com.tortanix.android.ui.main.SignedIn
import com.tortanix.android.ui.main.marketwatch.MarketWatchActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Job 10: add scrip from the market watch, the empty-search refusal and the per-profile limit. */
@RunWith(RobolectricTestRunner::class)
class AddScripFlowTest {
    private val session = SignedIn()

    @After
    fun stop() = session.close()

    /** From the market watch's add button: the search dialog with this symbol text, searched. */
    private fun search(screen: MarketWatchActivity, symbol: String): AddScripFragment {
        screen.findViewById<View>(R.id.marketwatch_add_btn).performClick()
        val add = Robolectric.buildActivity(AddScripActivity::class.java,
            session.awaitStart(screen, AddScripActivity::class.java)).setup().get()
        val fragment = add.supportFragmentManager.fragments.filterIsInstance<AddScripFragment>().single()
        add.findViewById<View>(R.id.btnSearch).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.search_scrip_dialog_symbol_editview)!!.setText(symbol)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        return fragment
    }

    /** Ticks the first row the search found and taps add. */
    private fun addFirst(fragment: AddScripFragment) {
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.scripRecyclerView)
        session.waitFor("the symbols") { (list.adapter?.itemCount ?: 0) > 0 }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        list.getChildAt(0).findViewById<CheckBox>(R.id.selectChk).isChecked = true
        fragment.requireView().findViewById<View>(R.id.btnAddScrip).performClick()
    }

    @Test
    fun addScripFindsASymbolByPartOfItsNameAndTheProfileKeepsIt() {
        val home = session.login()
        val screen = session.tile(home, R.drawable.market_watch, MarketWatchActivity::class.java)
        search(screen, "")
        assertTrue(session.toasted("Symbol cannot be empty"))

        addFirst(search(screen, "hdfc"))
        session.waitFor("the server's profile") {
            session.servers.data().profiles("DEMO").profiles().first { it.name() == "MY WATCHLIST" }
                .scrips().any { it.key().startsWith("500180:") }
        }
    }

    @Test
    fun addingPastTheProfilesLimitIsRefused() {
        val home = session.login("TRADER", "trade123")
        val screen = session.tile(home, R.drawable.market_watch, MarketWatchActivity::class.java)
        addFirst(search(screen, "hdfc"))
        session.toasted("")
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Maximum scrips allowed"))
        assertEquals(3, session.servers.data().profiles("TRADER").profiles().single().scrips().size)
    }
}
