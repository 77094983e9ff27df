/*
 * Tests login from LoginActivity against local feed and HTTP servers that StandIns starts before
 * each test. ServerSettings is pointed at those servers and reset afterwards. waitFor idles the
 * main looper until a condition holds or 15 seconds pass, started drains the intents an activity
 * has launched, and awaitStart waits for one naming a given screen. The tests cover a good login
 * with live index values and logout, refusals, and auto-login from stored preferences. They also
 * cover a password change and the contact details asked of a user with no stored mobile.
 */
package com.tortanix.android.ui.login

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.google.android.material.textfield.TextInputEditText
import com.tortanix.android.R
import com.tortanix.android.common.AppConstants
import com.tortanix.android.common.MVMConstants
import com.tortanix.android.common.ServerSettings
import com.tortanix.android.entity.IndexClass
import com.tortanix.android.ui.MainActivity
import com.tortanix.android.ui.main.userProfile.UserProfileActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandIns

/** Login against the stand-in feed and pipe servers, from the launcher. */
@RunWith(RobolectricTestRunner::class)
class LoginFlowTest {
    private lateinit var servers: StandIns.Running

    @Before
    fun startServers() {
        servers = StandIns.start()
        ServerSettings.host = "127.0.0.1"
        ServerSettings.httpPort = servers.httpPort()
        ServerSettings.feedPort = servers.feedPort()
        // The device id MainActivity records with each visit
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, "android_id", "robolectric")
    }

    @After
    fun stopServers() {
        // Closes the feed first, while its server is still running.
        closeFeed()
        ServerSettings.host = null
        servers.close()
    }

    /** What logging out does to the feed: the reader stops and the connection closes. */
    private fun closeFeed() {
        AppConstants.bLoggedIn = false
        AppConstants.cInfofeedmain.CloseConnection()
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            // check throws IllegalStateException naming what was awaited once 15 seconds pass.
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            // Idling runs what background threads posted to the main thread, and the short sleep
            // gives network threads time between polls.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun openLogin(): FragmentActivity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    /** The login screen again, with auto-login (on by default after a login) turned off. */
    private fun reopenLogin(): FragmentActivity {
        // commit rather than apply writes the preference before the activity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("MVMPreferences", Context.MODE_PRIVATE).edit()
            .putBoolean("auto_login", false).commit()
        return openLogin()
    }

    private fun signIn(login: Activity, user: String, password: String, newPassword: String = "") {
        login.findViewById<TextInputEditText>(R.id.tvUsername).setText(user)
        login.findViewById<TextInputEditText>(R.id.tvPassword).setText(password)
        login.findViewById<TextInputEditText>(R.id.tvNewPassword).setText(newPassword)
        login.findViewById<ImageButton>(R.id.mBtnSignIn).performClick()
    }

    /** The screens started since the last call (the app may start one more than once). */
    private fun started(from: Activity): List<Intent> {
        shadowOf(Looper.getMainLooper()).idle()
        // nextStartedActivity removes one intent per call and returns null when none are left,
        // which ends the sequence. Each intent is therefore seen only once.
        return generateSequence { shadowOf(from).nextStartedActivity }.toList()
    }

    private fun awaitStart(from: Activity, screen: Class<*>): Intent {
        var found: Intent? = null
        waitFor(screen.simpleName) {
            // lastOrNull keeps the latest matching intent when the app starts the same screen more
            // than once.
            found = started(from).lastOrNull { it.component?.className == screen.name }
            found != null
        }
        return found!!
    }

    /**
     * Reads the message view of a custom toast layout first, and falls back to the plain toast
     * text when the latest toast has no such view.
     */
    private fun toastText(): String? = ShadowToast.getLatestToast()?.view
        ?.findViewById<TextView>(R.id.message)?.text?.toString() ?: ShadowToast.getTextOfLatestToast()

    @Test
    fun goodPasswordReachesHomeWithLiveIndicesAndLogoutReturnsToLogin() {
        val login = openLogin()
        signIn(login, "demo", "demo123")
        val home = awaitStart(login, MainActivity::class.java)
        assertTrue(AppConstants.bLoggedIn)
        assertTrue(AppConstants.strSessionId.isNotEmpty())

        val main = Robolectric.buildActivity(MainActivity::class.java, home).setup().get()
        // Looks up the SENSEX entry by its key among indexList's values, cast to IndexClass.
        fun sensex() = AppConstants.indexList.values.map { it as IndexClass }.firstOrNull { it.m_strKey == "658:0" }
        waitFor("the SENSEX value from the feed") { sensex()?.m_strValue.orEmpty().isNotEmpty() }
        val sensex = sensex()!!
        // Commas are stripped before parsing, so 72,150.30 reads as 72150.30 and passes the 70000
        // bound.
        assertTrue(sensex.m_strValue, sensex.m_strValue.replace(",", "").toDouble() > 70000)

        MVMConstants.mainFragment.logout()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(started(main).any { it.component?.className == LoginActivity::class.java.name })
        assertTrue(main.isFinishing)
    }

    @Test
    fun wrongPasswordShowsTheServersRefusalAndStays() {
        val login = openLogin()
        signIn(login, "DEMO", "wrong")
        waitFor("the refusal") { toastText() == "Invalid user id or password" }
        assertTrue(started(login).none { it.component?.className == MainActivity::class.java.name })
    }

    @Test
    fun emptyUserIdIsCaughtBeforeAnyConnection() {
        val login = openLogin()
        signIn(login, "", "demo123")
        assertEquals("Please type User ID", ShadowToast.getTextOfLatestToast())
        // The pause gives any request time to begin before checking that no screen opened and that
        // the sign-in button still shows without the progress bar.
        Thread.sleep(300)
        assertTrue(started(login).isEmpty())
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.mBtnSignIn).visibility)
        assertEquals(View.GONE, login.findViewById<View>(R.id.login_progress).visibility)
    }

    @Test
    fun storedCredentialsLogInByThemselves() {
        // With a stored user name, password and auto_login, LoginActivity signs in by itself when
        // opened.
        RuntimeEnvironment.getApplication().getSharedPreferences("MVMPreferences", Context.MODE_PRIVATE).edit()
            .putString("username", "DEMO").putString("password", "demo123").putBoolean("auto_login", true).commit()
        val login = openLogin()
        awaitStart(login, MainActivity::class.java)
    }

    @Test
    fun changedPasswordIsAcceptedAndWorksNextTime() {
        val first = openLogin()
        signIn(first, "DEMO", "demo123", newPassword = "newpass1")
        awaitStart(first, MainActivity::class.java)
        closeFeed()

        val old = reopenLogin()
        signIn(old, "DEMO", "demo123")
        // After the change, the old password is refused.
        waitFor("the refusal of the old password") { toastText() == "Invalid user id or password" }

        val next = reopenLogin()
        signIn(next, "DEMO", "newpass1")
        awaitStart(next, MainActivity::class.java)
    }

    @Test
    fun emptyStoredMobileAsksForContactInfoWhichIsKept() {
        val login = openLogin()
        signIn(login, "NEWUSER", "welcome1")
        // NEWUSER has no stored mobile, so login leads to UserProfileActivity rather than home.
        val contact = awaitStart(login, UserProfileActivity::class.java)

        val profile = Robolectric.buildActivity(UserProfileActivity::class.java, contact).setup().get()
        profile.findViewById<TextInputEditText>(R.id.mobileNo).setText("9123456780")
        profile.findViewById<TextInputEditText>(R.id.emailId).setText("new@example.com")
        profile.findViewById<android.widget.Button>(R.id.submitButton).performClick()
        awaitStart(profile, MainActivity::class.java)
        // The server now holds the submitted number for this user.
        assertEquals("9123456780", servers.data().user("NEWUSER").mobile())
        closeFeed()

        val again = reopenLogin()
        signIn(again, "NEWUSER", "welcome1")
        // Now that the mobile is stored, a second login reaches home.
        awaitStart(again, MainActivity::class.java)
    }
}
