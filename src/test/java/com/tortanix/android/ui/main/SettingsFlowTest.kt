/*
 * Drives the settings tile and the about tile of a logged-in session under Robolectric. It checks
 * what the settings page stores in the "MVMPreferences" shared preferences, what it applies to
 * AppConstants, and what the page shows when it is opened again. Each test gets a fresh SignedIn
 * session and home screen from start, and stop closes them afterwards. The helpers follow a user's
 * steps: settings opens the tile and waits for the page's fragment, click taps a view only if it
 * has been laid out with a height, and orientation picks a row of the orientation dialog.
 */
package com.tortanix.android.ui.main

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.tortanix.android.R
import com.tortanix.android.common.AppConstants
import com.tortanix.android.common.MVMConstants
import com.tortanix.android.entity.IndexClass
import com.tortanix.android.ui.HomeActivity
import com.tortanix.android.ui.MainActivity
import com.tortanix.android.ui.main.aboutus.AboutUs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The setting tile (SettingsFragment, SettingOrientation) and the about tile. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class SettingsFlowTest {
    /**
     * Set anew before each test. session owns the servers and the screens it opened, and home is
     * the MainActivity its login returned.
     */
    private lateinit var session: SignedIn
    private lateinit var home: MainActivity

    /**
     * Logging in here means every test starts from the home screen with the profiles already
     * synced.
     */
    @Before
    fun start() {
        session = SignedIn()
        home = session.login()
    }

    /**
     * Closes the screens and servers the session opened, so the next test's session starts from
     * nothing.
     */
    @After
    fun stop() = session.close()

    /**
     * A getter, so each read fetches the same preferences file the settings page writes, through
     * the home screen's context.
     */
    private val prefs get() = home.getSharedPreferences("MVMPreferences", Context.MODE_PRIVATE)

    /** Opens the setting tile and returns its screen and the settings page's view. */
    private fun settings(): Pair<HomeActivity, View> {
        // The tile is named by its drawable id, which is what the home grid passes to its click
        // handler.
        val screen = session.tile(home, R.drawable.setting, HomeActivity::class.java)
        // The fragment's view may not exist yet once the screen is set up, so the looper is run
        // until it does. Without this wait, requireView on the next line would throw
        // IllegalStateException.
        session.waitFor("the settings page") { screen.supportFragmentManager.findFragmentByTag("SettingsFragmentbkp")?.view != null }
        return screen to screen.supportFragmentManager.findFragmentByTag("SettingsFragmentbkp")!!.requireView()
    }

    /** Taps a view, which the page must have laid out with a height (a user scrolls to it). */
    private fun View.click(id: Int) = findViewById<View>(id).also { assertTrue(it.height > 0) }.performClick()

    /** Picks a row of the orientation dialog. */
    private fun orientation(v: View, row: Int) {
        // The orientation button opens a list dialog, and the latest dialog shown is taken to be
        // that one.
        v.click(R.id.settings_btnorientation)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Row and id are passed the same value, so row 1 gives id 1.
        dialog.listView.performItemClick(null, row, row.toLong())
    }

    @Test
    fun savedSettingsAreStoredAppliedAndShownAgain() {
        // Declared with var because the page is opened again later in the test.
        var (_, v) = settings()
        val scrips = v.findViewById<EditText>(R.id.settings_scripsnumber_txtfld)
        // 12 is outside the 3 to 9 range the toast names, so the save must be refused.
        scrips.setText("12")
        v.click(R.id.settings_btnsave)
        assertTrue(session.toasted("Number of scrips per page should be between 3 to 9"))
        // Read with a default of 5, so a missing key also passes. Only a stored 12 fails.
        assertFalse(prefs.getInt("SCRIPPERPAGE", 5) == 12)

        // 7 lies inside 3..9. The taps that follow set scrolling, colour, MCX index off, the
        // default home page and orientation row 1, all before a single save.
        scrips.setText("7")
        v.click(R.id.settings_vscrolling)
        v.click(R.id.settings_white)
        v.click(R.id.settings_mcx_index)
        v.click(R.id.home_MarketWatch)
        orientation(v, 1)
        v.click(R.id.settings_btnsave)
        assertTrue(session.toasted("Settings Saved"))
        // Each key is read with a default that differs from the expected value, so a key that was
        // never written fails the assertion.
        assertEquals(7, prefs.getInt("SCRIPPERPAGE", 0))
        assertEquals("VScrolling", prefs.getString("THEME", ""))
        assertEquals("White", prefs.getString("COLOR", ""))
        assertEquals(1, prefs.getInt("ORIENTATION", 0))
        assertEquals("MarketWatch", prefs.getString(AppConstants.STR_PREF_DEFAULT_HOMEPAGE, ""))
        assertFalse(prefs.getBoolean("MCXINDEX", true))
        // The index strip: MCX left out, the others renumbered from 0
        assertEquals(7, AppConstants.iNoOfScripsPerPageInMW)
        // Reading indices 0 until size checks the names, and also checks that no gap or stale
        // entry is left where MCX was.
        assertEquals(listOf("SENSEX", "NIFTY"), (0 until AppConstants.indexList.size).map { (AppConstants.indexList[it] as IndexClass).m_strName })

        // Opening the tile again builds a new page, so the fields below come from what was saved
        // and not from the first page's widgets.
        v = settings().second
        assertEquals("7", v.findViewById<EditText>(R.id.settings_scripsnumber_txtfld).text.toString())
        assertTrue(v.findViewById<RadioButton>(R.id.settings_vscrolling).isChecked)
        assertTrue(v.findViewById<RadioButton>(R.id.settings_white).isChecked)
        assertTrue(v.findViewById<RadioButton>(R.id.home_MarketWatch).isChecked)
        assertFalse(v.findViewById<CheckBox>(R.id.settings_mcx_index).isChecked)
        // Orientation row 1 is shown on the button as its list of columns, not as a row number.
        assertEquals("Cust1 High Low LTP Open NtChg LUT", v.findViewById<Button>(R.id.settings_btnorientation).text.toString())
    }

    @Test
    fun customColumnsAndNotificationCategoriesAreKept() {
        // screen is kept because the column picker is a separate fragment on this same activity.
        val (screen, v) = settings()
        // Notifications on needs at least one category; the switch off clears them all
        v.click(R.id.notifications_settings)
        // Read with a default of true, so only a stored false passes.
        assertFalse(prefs.getBoolean("notifications", true))
        assertEquals(View.GONE, v.findViewById<View>(R.id.notifications_optionsmenu).visibility)
        assertFalse(v.findViewById<CheckBox>(R.id.options_news).isChecked)
        // Turning the switch back on leaves every category unticked, so the save that follows must
        // be refused.
        v.click(R.id.notifications_settings)
        v.click(R.id.settings_btnsave)
        assertTrue(session.toasted("Select atleast one notification category"))
        // Ticking only news makes the save pass. tickerlogo_reg then reads true while equity stays
        // false, so categories are stored one by one.
        v.click(R.id.options_news)
        v.click(R.id.settings_btnsave)
        assertTrue(session.toasted("Settings Saved"))
        assertTrue(prefs.getBoolean("tickerlogo_reg", false))
        assertFalse(prefs.getBoolean("equity", true))

        // "Custom" opens the column picker: six columns, in the order picked
        orientation(v, 3)
        // Row 3 brings up the SettingOrientation fragment. Its view is polled for, the same way as
        // the settings page.
        session.waitFor("the column picker") { screen.supportFragmentManager.findFragmentByTag("SettingOrientation")?.view != null }
        val cols = screen.supportFragmentManager.findFragmentByTag("SettingOrientation")!!.requireView()
        // Saving before any column is picked must be refused with the six-column message.
        cols.click(R.id.settings_btnsave1)
        assertTrue(session.toasted("Please select 6 Columns"))
        // Tapped in this order, these become Rate1 to Rate6, so LTP is Rate1 and Low is Rate6.
        val picked = listOf(R.id.settings__orientation_LTP, R.id.settings_orientation_netchg, R.id.settings_orientation_bidprice,
            R.id.settings__orientation_askprice, R.id.settings__orientation_hign, R.id.settings__orientation_low)
        picked.forEach { cols.click(it) }
        cols.click(R.id.settings_btnsave1)
        assertTrue(session.toasted("Settings saved"))
        assertEquals(3, prefs.getInt("ORIENTATION", 0))
        // Each of the keys Rate1..Rate6 is read with an empty default, so a missing key fails.
        assertEquals(listOf("LTP", "Net Chg", "Bid Price", "Ask Price", "High", "Low"), (1..6).map { prefs.getString("Rate$it", "") })
        // The saved row is also applied to AppConstants.iOrientation at save time, not only stored
        // in preferences.
        assertEquals(3, AppConstants.iOrientation)
    }

    @Test
    fun aboutShowsTheAppAndItsVersion() {
        // The about tile is tapped through the main fragment's item handler with its drawable id.
        // The intent it starts from home is then built into an AboutUs screen.
        MVMConstants.mainFragment.onItemClick(R.drawable.about)
        val about = org.robolectric.Robolectric.buildActivity(AboutUs::class.java, session.awaitStart(home, AboutUs::class.java)).setup().get()
        // The expected text is the app name and the package's versionName joined by one space,
        // read from the package manager so it follows whatever version the build sets.
        val version = home.packageManager.getPackageInfo(home.packageName, 0).versionName
        assertEquals(home.getString(R.string.app_name) + " " + version, about.findViewById<TextView>(R.id.description).text.toString())
    }
}
