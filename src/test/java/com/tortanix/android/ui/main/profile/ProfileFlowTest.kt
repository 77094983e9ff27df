package com.tortanix.android.ui.main.profile

import android.content.DialogInterface
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R
import com.tortanix.android.common.AppConstants
import com.tortanix.android.ui.HomeActivity
import com.tortanix.android.ui.MainActivity
import com.tortanix.android.ui.main.SettingsFragment
import com.tortanix.android.ui.main.SignedIn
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

/** Jobs 11, 12, 19, 20: the profiles tile: default profile, delete profile, remove scrip; delete expired. */
@RunWith(RobolectricTestRunner::class)
class ProfileFlowTest {
    private lateinit var session: SignedIn
    private lateinit var home: MainActivity

    @Before
    fun start() {
        session = SignedIn()
        home = session.login()
    }

    @After
    fun stop() = session.close()

    private fun profiles(): HomeActivity = session.tile(home, R.drawable.profiles, HomeActivity::class.java)

    /** Picks a profile from the profile button's popup. */
    private fun pick(screen: HomeActivity, name: String) {
        screen.findViewById<Button>(R.id.btnProfiles).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        val item = (0 until popup.menu.size()).map { popup.menu.getItem(it) }.first { it.title == name }
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(item)
        assertEquals(name, screen.findViewById<Button>(R.id.btnProfiles).text.toString())
    }

    private fun serverProfiles() = session.servers.data().profiles("DEMO")

    @Test
    fun defaultProfileIsTheOneTheMarketWatchOpensNext() {
        val screen = profiles()
        pick(screen, "DERIVATIVES")
        screen.findViewById<View>(R.id.defaultButton).performClick()
        session.waitFor("the server's default") { serverProfiles().defaultProfileId() == 2 }
        session.waitFor("the reply") { AppConstants.DEFUALT_PROFILE_INDEX == 2 }

        val mw = session.tile(home, R.drawable.market_watch, MarketWatchActivity::class.java)
        assertEquals("DERIVATIVES", mw.findViewById<Button>(R.id.marketwatch_profile_btn).text.toString())
    }

    @Test
    fun deletedProfileAndRemovedScripAreGone() {
        val screen = profiles()
        pick(screen, "DERIVATIVES")
        screen.findViewById<View>(R.id.deleteButton).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        session.waitFor("the deletion") { serverProfiles().profiles().none { it.name() == "DERIVATIVES" } }
        session.waitFor("the app's list") { AppConstants.profilelist.profileNames.toList() == listOf("MY WATCHLIST") }

        // Edit the default profile and swipe its first scrip away
        screen.findViewById<View>(R.id.editButton).performClick()
        session.waitFor("the edit screen") { screen.supportFragmentManager.findFragmentByTag("EditProfileFragment")?.view != null }
        val edit = screen.supportFragmentManager.findFragmentByTag("EditProfileFragment") as EditProfileFragment
        val list = edit.requireView().findViewById<RecyclerView>(R.id.lstProfile)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        edit.SimpleItemTouchHelperCallBack(list.adapter as EditProfileFragment.ItemTouchHelperAdapter)
            .onSwiped(list.findViewHolderForAdapterPosition(0)!!, 0)
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        session.waitFor("the removal") { serverProfiles().profiles()[0].scrips().size == 3 }
        assertFalse(serverProfiles().profiles()[0].scrips().any { it.key() == "2885:EQ:N:0" })
    }

    @Test
    fun settingsDeleteTheExpiredContracts() {
        val settings = session.tile(home, R.drawable.setting, HomeActivity::class.java)
        // What the settings screen does when a profile reply reaches it (its sync button's reply
        // races the rebuild of the profiles, as the view model's comments say)
        (settings.supportFragmentManager.findFragmentByTag("SettingsFragmentbkp") as SettingsFragment).deleteExpiredScrips()
        session.waitFor("the expired contracts to go") {
            serverProfiles().profiles()[1].scrips().map { it.key() } ==
                listOf("35030:1612020600:FUTIDX:-1:XX:N:0", "445030:0:1612567800:FUTCOM:0:XX:0")
        }
    }
}
