/*
 * Drives sign-up through the real activities and fragments under Robolectric, against the servers
 * a SignedIn session runs. Each test gets a fresh session in start, which stop closes. open builds
 * the screen whose start intent the session saw leave the current activity. page waits until a
 * fragment with the given tag has a view. The flow tests read and write
 * AppConstants.registrationDetails, which holds what the registration screen collected.
 */
package com.tortanix.android.ui.billing

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.mirodor.billingdemo.PrivilgeActivity
import com.mirodor.billingdemo.PurchaseSummery
import com.mirodor.billingdemo.RegistrationActivity
import com.tortanix.android.R
import com.tortanix.android.common.AppConstants
import com.tortanix.android.ui.login.LoginActivity
import com.tortanix.android.ui.main.SignedIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Sign-up from the login screen (user id check, OTP from the stand-in), package
 * selection and the purchase summary, whose billing never completes here.
 */
@RunWith(RobolectricTestRunner::class)
class SignUpFlowTest {
    private lateinit var session: SignedIn
    /**
     * The new user's id and mobile number. It must differ from the stored user's number so the id
     * check accepts it.
     */
    private val mobile = "9123400001"

    @Before
    fun start() {
        session = SignedIn()
    }

    @After
    fun stop() = session.close()

    /**
     * Waits for an intent for screen started from from, then builds and sets up that activity with
     * it, so its extras reach the new screen.
     */
    private fun <T : FragmentActivity> open(from: android.app.Activity, screen: Class<T>): T =
        Robolectric.buildActivity(screen, session.awaitStart(from, screen)).setup().get()

    private fun FragmentActivity.page(tag: String): View {
        // The fragment's view appears asynchronously, so this idles until it exists; requireView
        // throws without one.
        session.waitFor(tag) { supportFragmentManager.findFragmentByTag(tag)?.view != null }
        return supportFragmentManager.findFragmentByTag(tag)!!.requireView()
    }

    private fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun View.click(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun signUpChecksTheIdRefusesAWrongOtpAndOffersThePackages() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.signUp).performClick()
        val signUp = open(login, RegistrationActivity::class.java)
        val v = signUp.page("RegistrationFragment")

        v.type(R.id.userId, "9876543210") // DEMO's stored mobile number
        v.click(R.id.checkID)
        session.waitFor("the id refused") { session.toasted("User id already exists") }
        v.type(R.id.userId, mobile)
        v.click(R.id.checkID)
        session.waitFor("the id accepted") { session.toasted("User id is available") }
        v.click(R.id.sendOTP)
        // The register button becoming enabled is taken as the sign that the OTP request finished.
        session.waitFor("the OTP sent") { v.findViewById<Button>(R.id.registerBtn).isEnabled }
        // Reads back the OTP the session's servers issued for this number.
        val otp = session.servers.data().otp(mobile)

        v.type(R.id.userName, "New Trader")
        v.type(R.id.password, "abc12345")
        // Shifts each digit by one modulo 10, so the code keeps its length but never matches. For
        // example, 4096 becomes 5107.
        v.type(R.id.OTP, otp.map { '0' + (it - '0' + 1) % 10 }.joinToString(""))
        v.click(R.id.registerBtn)
        session.waitFor("the wrong OTP refused") { session.toasted("Invalid OTP") }
        assertEquals("Invalid OTP", v.findViewById<EditText>(R.id.OTP).error)

        v.type(R.id.OTP, otp)
        v.click(R.id.registerBtn)
        // A correct OTP leads to the package picker, whose packages sit in a fragment tagged
        // PrivilageFragmentOld.
        val picker = open(signUp, PrivilgeActivity::class.java)
        val packages = picker.page("PrivilageFragmentOld")
        assertEquals(mobile, AppConstants.registrationDetails.userId)
        assertEquals("New Trader", AppConstants.registrationDetails.username)

        packages.click(R.id.payBtn)
        assertTrue(session.toasted("Please select at least one privilege"))
        packages.click(R.id.nse_eq)
        packages.click(R.id.MCX)
        packages.click(R.id.payBtn)
        // Selecting nse_eq and MCX gives a total of 10000 and three privilege codes joined by ~.
        // Their order is not fixed, so they are compared as a set.
        val summary = session.awaitStart(picker, PurchaseSummery::class.java)
        assertEquals(10000, summary.getIntExtra("totalAmount", 0))
        assertEquals(setOf("4:1:0:0:5", "2:2:0:0:5", "2:1:0:0:5"), summary.getStringExtra("privilages")!!.split("~").toSet())
    }

    @Test
    fun aPurchaseNeverReachesRegistrationWithoutTheStore() {
        // Fills the registration details directly so the picker opens without the sign-up steps.
        AppConstants.registrationDetails = RegistrationClass(mobile, "abc12345", "New Trader", "", "", mobile, "")
        val picker = Robolectric.buildActivity(PrivilgeActivity::class.java).setup().get()
        val packages = picker.page("PrivilageFragmentOld")
        packages.click(R.id.forex)
        packages.click(R.id.payBtn)
        val screen = open(picker, PurchaseSummery::class.java)
        val v = screen.page("PrivilageFragmentOld")
        assertEquals("Total Amount = 5000", v.findViewById<TextView>(R.id.totalAmt).text.toString())
        val summary = screen.supportFragmentManager.findFragmentByTag("PrivilageFragmentOld") as PurchaseSummaryFragment

        // With no store the billing library offers no subscription to buy
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Reading sku throws while the billing library has no store to query, so there is no
        // subscription to buy.
        assertFalse(runCatching { summary.sku }.isSuccess)
        // A purchase the store did not sign is refused before it is acknowledged or registered
        val forged = Purchase("{\"orderId\":\"GPA.0\",\"packageName\":\"com.tortanix.android\",\"productId\":\"5000_sub\"," +
            "\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"t0\",\"acknowledged\":false}", "c2lnbmF0dXJl")
        // Hands the forged purchase straight to the listener with an OK result, the way the
        // billing library reports a completed purchase.
        summary.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), mutableListOf(forged))
        assertTrue(session.toasted("Invalid signature"))
        // Security.verifyPurchase with the app's Base64Key rejects the same signature.
        assertFalse(Security.verifyPurchase(AppConstants.Base64Key, forged.originalJson, forged.signature))
        // The sleep and idle let background work and posted callbacks run first. Only then does
        // the test check that nothing happened: no response message, no user on the servers and no
        // next screen.
        Thread.sleep(300)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("", v.findViewById<TextView>(R.id.responseMsg).text.toString())
        assertNull(session.servers.data().user(mobile))
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun theOlderBillingScreensOpen() {
        // PrivilageFragmentOld lists the stand-in's exchange master by exchange
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, PrivilageFragmentOld(), "old").commitNow()
        val list = host.page("old").findViewById<ExpandableListView>(R.id.expandableList)
        // The adapter fills only once the exchange master arrives, and three groups mean it has
        // loaded.
        session.waitFor("the exchange master") { list.expandableListAdapter?.groupCount == 3 }
        assertEquals(listOf("FOREX", "MCX", "NSE"), (0 until 3).map { list.expandableListAdapter.getGroup(it).toString() })
        assertEquals(3, list.expandableListAdapter.getChildrenCount(1)) // ALL, COM, FAO

        // BillingActivity is built directly, with a privilege code, its amount and a display name
        // as intent extras.
        val billing = Robolectric.buildActivity(BillingActivity::class.java, Intent(host, BillingActivity::class.java)
            .putExtra("privileges", "4:1:0:0:5").putExtra("totalAmount", 5000).putExtra("nameValues", "NSE:Equity")).setup().get()
        assertTrue(billing.page("BillingFragment").findViewById<Button>(R.id.purchaseBtn).isEnabled)
    }
}
