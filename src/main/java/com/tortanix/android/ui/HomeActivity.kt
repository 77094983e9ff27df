/*
 * HomeActivity shows one screen picked by the int "menu" extra, logs a visit record to Firebase
 * Realtime Database and brings the device's Firebase Cloud Messaging topic subscriptions in line
 * with stored preferences. onCreate runs initFragment first. initFragment sets the shared
 * companion TAG, calls AnalyticsData and adds the chosen fragment under that tag.
 * setNotificationPref then calls subscribeTo or unSubscribe once for each of four topics. The
 * activity also receives date-picker callbacks and passes the formatted date to
 * MVMConstants.forexFwdCalc.
 */
package com.tortanix.android.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.widget.DatePicker
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.messaging.FirebaseMessaging
import com.tortanix.android.R
import com.tortanix.android.common.AppConstants
import com.tortanix.android.common.DatePickerFragment
import com.tortanix.android.common.ForexFwdDialog
import com.tortanix.android.common.MVMConstants
import com.tortanix.android.ui.main.DeviceInfo
import com.tortanix.android.ui.main.SettingsFragment
import com.tortanix.android.ui.main.alerts.AlertHistoryFragment
import com.tortanix.android.ui.main.alerts.AlertTabFragment
import com.tortanix.android.ui.main.forex_fwd_report.ForexFwdCalculator
import com.tortanix.android.ui.main.forex_fwd_report.ForexReportFragment
import com.tortanix.android.ui.main.insurance.InsuranceFragment
import com.tortanix.android.ui.main.marketwatch.MarketWatchActivity
import com.tortanix.android.ui.main.profile.ProfileFragment
import com.tortanix.android.ui.main.reports.reportsFragments
import com.tortanix.android.ui.main.scans.ScansFragment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class HomeActivity : AppCompatActivity(), DatePickerFragment.OnDateSetListener, ForexFwdDialog.FireMissilesDialogFragmentListener {
    /**
     * These strings are the Firebase Cloud Messaging topic names passed to subscribeTo and
     * unSubscribe.
     */
    private val EQUITY = "equity"
    private val COMMODITY = "commodity"
    private val ECON = "econ"
    private val NEWS = "news"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        // Without a "menu" extra the value is 1, which no branch of initFragment's when matches.
        initFragment(intent.getIntExtra("menu", 1))
        setNotificationPref()

    }

    /**
     * Records one visit as a DeviceInfo under Devices/<generated key>. The duration is whole
     * seconds since AppConstants.start_time, truncated by integer division, so 65,400 ms becomes
     * "65". The record also holds the device's ANDROID_ID, AppConstants.strUserId, a timestamp and
     * the menu label.
     */
    fun AnalyticsData(menu: String) {
        AppConstants.end_time = System.currentTimeMillis()
        var diff = AppConstants.end_time - AppConstants.start_time
        var s = diff / 1000
        var android_id = Settings.Secure.getString(this.contentResolver, Settings.Secure.ANDROID_ID)
        // The month pattern "M" is not zero-padded, while day and year are.
        val sdf = SimpleDateFormat("dd/M/yyyy hh:mm:ss")
        val currentDate = sdf.format(Date())
        val db: FirebaseDatabase = FirebaseDatabase.getInstance()
        val ref = db.reference.child("Devices")
        // push() only creates a unique child key on the client. A null key ends the call with an
        // exception before anything is written.
        val userId: String = ref.push().key ?: throw NullPointerException()
        val user = DeviceInfo(userId, android_id, s.toString(), AppConstants.strUserId, currentDate, menu)
        // The completion listener is empty, so a failed write is neither reported nor retried.
        ref.child(userId).setValue(user).addOnCompleteListener {
        }
    }

    // The menu id is the drawable resource of the tapped home tile, or the alert history's layout
    // from a price alert's notification
    private fun initFragment(menu: Int) {
        AppConstants.sendrequest.startStopIndexRequest(1)

        // With no matching branch, this blank Fragment is added under whatever value TAG already
        // holds.
        var fragment = Fragment()
        when (menu) {
            R.drawable.alerts -> {
                TAG = AlertTabFragment::class.java.simpleName
                fragment = AlertTabFragment()
                AnalyticsData(TAG)
            }
            R.layout.fragment_alert_history -> {
                TAG = AlertHistoryFragment::class.java.simpleName
                fragment = AlertHistoryFragment()
                AnalyticsData(TAG)
            }
            R.drawable.spot_report -> {
                TAG = ForexReportFragment::class.java.simpleName
                fragment = ForexReportFragment()
                AnalyticsData(TAG)
            }
            R.drawable.scanner -> {
                fragment = ScansFragment()
                TAG = ScansFragment::class.java.simpleName
                AnalyticsData(TAG)
            }
            R.drawable.calculator -> {
                TAG = ForexFwdCalculator::class.java.simpleName
                fragment = ForexFwdCalculator()
                AnalyticsData(TAG)
            }
            R.drawable.profiles -> {
                TAG = ProfileFragment::class.java.simpleName
                fragment = ProfileFragment()
                AnalyticsData(TAG)
            }
            R.drawable.reports -> {
                TAG = reportsFragments::class.java.simpleName
                fragment = reportsFragments()
                AnalyticsData(TAG)
            }
            R.drawable.setting -> {
                // The fragment is registered under "SettingsFragmentbkp", while the analytics
                // record uses "SettingsFragment".
                TAG = "SettingsFragmentbkp"
                fragment = SettingsFragment()
                AnalyticsData("SettingsFragment")
            }
            R.drawable.insurance -> {
                TAG = InsuranceFragment::class.java.simpleName
                fragment = InsuranceFragment()
                AnalyticsData(TAG)
            }
            // This branch starts another activity and finishes this one, but execution still
            // reaches the fragment transaction below.
            R.drawable.market_watch -> {
                MarketWatchActivity.launch(this)
                AnalyticsData("Market Watch")
                finish()
            }
        }

        val fragmentManager = supportFragmentManager
        // A fragment is added only when none with this tag exists. When the activity is recreated,
        // the fragment manager restores the earlier fragment under its tag, so this check stops a
        // second copy from being stacked on it. commitAllowingStateLoss lets the commit go ahead
        // even after the state has been saved, at the cost of that transaction being lost if the
        // state is later restored.
        if (fragmentManager.findFragmentByTag(TAG) == null) {
            fragmentManager.beginTransaction()
                    .add(R.id.homeContainer, fragment, TAG)
                    .commitAllowingStateLoss()
        }
    }

    override fun onBackPressed() {
        val fragmentManager = supportFragmentManager

        // While back-stack entries exist, each press pops one of them. With none, the default
        // handling closes the activity.
        val fragmentCount = fragmentManager.backStackEntryCount
        if (fragmentCount == 1) {
            supportFragmentManager.popBackStack()
        } else if (fragmentCount > 1) {
            supportFragmentManager.popBackStack()
        } else {
            super.onBackPressed()
        }
    }

    companion object {

        /**
         * The tag lives in the companion, so it is shared by every HomeActivity instance in the
         * process and keeps its last value between launches.
         */
        private var TAG = ""
        /**
         * Starts HomeActivity without a "menu" extra and returns the calling activity.
         */
        fun launch(activity: FragmentActivity) = activity.apply {
            startActivity(Intent(activity, HomeActivity::class.java))

        }
    }

    /**
     * DatePicker months start at 0, hence month + 1. For example, month 0 and day 5 give "05-01-"
     * followed by the year. The Calendar keeps the current time of day, and only its date fields
     * are set.
     */
    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        val calDateOfReport = Calendar.getInstance()
        calDateOfReport.set(Calendar.YEAR, year)
        calDateOfReport.set(Calendar.MONTH, month)
        calDateOfReport.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        val dayofMonth = String.format("%02d", dayOfMonth)
        val monthofyear = String.format("%02d", (month + 1))
        val date = "$dayofMonth-$monthofyear-$year"
        MVMConstants.forexFwdCalc.setDateWiseData(date, calDateOfReport)
    }

    override fun onDialogPositiveClick(dialog: DialogFragment) {
        TODO("not implemented")
    }

    override fun onDialogNegativeClick(dialog: DialogFragment) {
        TODO("not implemented")
    }

    /**
     * Runs on every onCreate, so topic subscriptions follow the stored preferences each time. The
     * master "notifications" flag and each topic flag default to true when absent.
     */
    fun setNotificationPref(){

        val sharedPref = getSharedPreferences(
            "MVMPreferences",Context.MODE_PRIVATE
        )

        val isEnabled=sharedPref.getBoolean("notifications",true)

        if(isEnabled) {
            val canSubEquity = sharedPref.getBoolean("equity", true)
            val canSubCommodity = sharedPref.getBoolean("commodity", true)
            // The preference key "ecom" controls the ECON topic, and "tickerlogo_reg" controls the
            // NEWS topic.
            val canSubEcom = sharedPref.getBoolean("ecom", true)
            val canSubNews = sharedPref.getBoolean("tickerlogo_reg", true)

            if (canSubEquity) subscribeTo(EQUITY)
            else unSubscribe(EQUITY)

            if (canSubCommodity) subscribeTo(COMMODITY)
            else unSubscribe(COMMODITY)


            if (canSubEcom) subscribeTo(ECON)
            else unSubscribe(ECON)

            if (canSubNews) subscribeTo(NEWS)
            else unSubscribe(NEWS)
        }else{

            // With notifications turned off, all four topics are unsubscribed whatever their own
            // flags say.
            unSubscribe(EQUITY)
            unSubscribe(COMMODITY)
            unSubscribe(ECON)
            unSubscribe(NEWS)
        }
    }

    /**
     * The subscription completes asynchronously. A failure is only logged and nothing retries it.
     */
    private fun subscribeTo(topic: String) {
        FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.d("NotificationPref", "Subscription failed")
            }
        }
    }

    /**
     * A failed unsubscribe logs the same "Subscription failed" message as a failed subscribe.
     */
    private fun unSubscribe(topic: String) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic).addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.d("NotificationPref", "Subscription failed")
            }
        }
    }
}
