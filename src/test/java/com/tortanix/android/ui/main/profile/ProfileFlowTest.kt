/*
 * Covers the profiles tile through a SignedIn session that logs in before each test: making a
 * profile the default, deleting one, removing a scrip by swiping it in the edit screen, and the
 * settings sync deleting expired contracts. Each change is checked twice. First on the server's
 * stored profiles for DEMO, then on the app's own state in AppConstants or on the screen it should
 * reach, such as the market watch. Server round trips are polled through session.waitFor rather
 * than assumed.
 */
package com.tortanix.android.ui.main.profile

import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R
import com.tortanix.android.common.AppConstants
import com.tortanix.android.ui.HomeActivity
import com.tortanix.android.ui.MainActivity
import com.tortanix.android.ui.main.SignedIn
import com.tortanix.android.ui.main.choose
import com.tortanix.android.ui.main.marketwatch.MarketWatchActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

/** The profiles tile: default profile, delete profile, remove scrip; delete expired. */
@RunWith(RobolectricTestRunner::class)
class ProfileFlowTest {
    /**
     * Owns the servers and the login; it is closed after each test.
     */
    private lateinit var session: SignedIn
    private lateinit var home: MainActivity

    @Before
    fun start() {
        session = SignedIn()
        home = session.login()
    }

    @After
    fun stop() = session.close()

    /**
     * Opens the profiles tile from the home screen and returns the HomeActivity it starts.
     */
    private fun profiles(): HomeActivity = session.tile(home, R.drawable.profiles, HomeActivity::class.java)

    /** Picks a profile from the profile button's popup. */
    private fun pick(screen: HomeActivity, name: String) {
        screen.findViewById<Button>(R.id.btnProfiles).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        val item = (0 until popup.menu.size()).map { popup.menu.getItem(it) }.first { it.title == name }
        // Calls the popup's click listener directly with the matching item; the button label
        // changes within that call, so the assertion needs no wait.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(item)
        assertEquals(name, screen.findViewById<Button>(R.id.btnProfiles).text.toString())
    }

    /**
     * Reads the server's record of DEMO's profiles fresh on each call, so waits see updates.
     */
    private fun serverProfiles() = session.servers.data().profiles("DEMO")

    @Test
    fun defaultProfileIsTheOneTheMarketWatchOpensNext() {
        val screen = profiles()
        pick(screen, "DERIVATIVES")
        screen.findViewById<View>(R.id.defaultButton).performClick()
        // The server stores DERIVATIVES' id 2 first; the app's DEFUALT_PROFILE_INDEX follows only
        // after the reply, hence the second wait.
        session.waitFor("the server's default") { serverProfiles().defaultProfileId() == 2 }
        session.waitFor("the reply") { AppConstants.DEFUALT_PROFILE_INDEX == 2 }

        val mw = session.tile(home, R.drawable.market_watch, MarketWatchActivity::class.java)
        // The market watch opens on the default profile, so its profile button shows DERIVATIVES.
        assertEquals("DERIVATIVES", mw.findViewById<Button>(R.id.marketwatch_profile_btn).text.toString())
    }

    @Test
    fun deletedProfileAndRemovedScripAreGone() {
        val screen = profiles()
        pick(screen, "DERIVATIVES")
        // The delete confirmation is an androidx AlertDialog while the swipe's below is a
        // framework one; each cast must match the dialog actually shown.
        screen.findViewById<View>(R.id.deleteButton).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        session.waitFor("the deletion") { serverProfiles().profiles().none { it.name() == "DERIVATIVES" } }
        // After the deletion only MY WATCHLIST remains in the app's list.
        session.waitFor("the app's list") { AppConstants.profilelist.profileNames.toList() == listOf("MY WATCHLIST") }

        // Edit the default profile and swipe its first scrip away
        screen.findViewById<View>(R.id.editButton).performClick()
        session.waitFor("the edit screen") { screen.supportFragmentManager.findFragmentByTag("EditProfileFragment")?.view != null }
        val edit = screen.supportFragmentManager.findFragmentByTag("EditProfileFragment") as EditProfileFragment
        val list = edit.requireView().findViewById<RecyclerView>(R.id.lstProfile)
        // Measuring and laying out creates the view holders, without which
        // findViewHolderForAdapterPosition(0) returns null.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        // Builds the fragment's swipe callback over the list's adapter and calls onSwiped on the
        // first row directly; this raises the confirmation dialog accepted next.
        edit.SimpleItemTouchHelperCallBack(list.adapter as EditProfileFragment.ItemTouchHelperAdapter)
            .onSwiped(list.findViewHolderForAdapterPosition(0)!!, 0)
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // One scrip is removed from the first profile, leaving three, none of them 2885:EQ:N:0.
        session.waitFor("the removal") { serverProfiles().profiles()[0].scrips().size == 3 }
        assertFalse(serverProfiles().profiles()[0].scrips().any { it.key() == "2885:EQ:N:0" })
    }

    @Test
    fun settingsSyncDeletesTheExpiredContracts() {
        val settings = session.tile(home, R.drawable.setting, HomeActivity::class.java)
        val page = settings.supportFragmentManager.findFragmentByTag("SettingsFragmentbkp")!!
        val sync = page.requireView().findViewById<View>(R.id.download_profiles)
        sync.performClick()
        // The two keys the second profile should keep, in this order, once the expired contracts
        // are dropped.
        val left = listOf("35030:1612020600:FUTIDX:-1:XX:N:0", "445030:0:1612567800:FUTCOM:0:XX:0")
        session.waitFor("the expired contracts to go") { serverProfiles().profiles()[1].scrips().map { it.key() } == left }
        // Once the page has the deletion's reply, the next sync brings the server's profiles to the app
        val replies = ViewModelProvider(page).get(ProfileViewModel::class.java).profileList
        session.waitFor("the deletion's reply") { replies.value.orEmpty().endsWith("expired contracts deleted") }
        sync.performClick()
        session.waitFor("the next sync") {
            // getProfileDatafromName may return null, and the safe calls then keep the condition
            // false instead of throwing.
            AppConstants.profilelist.getProfileDatafromName("DERIVATIVES")?.getTagData()?.map { it.strKeyOfData } == left
        }
        val mw = session.tile(home, R.drawable.market_watch, MarketWatchActivity::class.java)
        mw.findViewById<Button>(R.id.marketwatch_profile_btn).performClick()
        choose("DERIVATIVES")
        val list = mw.findViewById<RecyclerView>(R.id.marketwatch_scrip_listview)
        // Laying out binds the rows so their names can be read; only the two remaining contracts
        // are listed.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        assertEquals(listOf("NIFTY 30JAN2031 FUT", "GOLD 05FEB2031 FUT"),
            (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.marketwatch_scrip_row_name).text.toString() })
    }
}
