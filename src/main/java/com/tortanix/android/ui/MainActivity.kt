/*
 * Hosts the app's navigation graph, handles the back button and writes one startup analytics
 * record. Back presses pop the fragment back stack while it has entries; at the root, a confirmed
 * exit resets shared AppConstants session state and ends the process. onCreate first asks for
 * storage permissions, then stamps AppConstants.end_time and stores a DeviceInfo entry under
 * "Devices" in Firebase with the seconds elapsed since AppConstants.start_time.
 */
package com.tortanix.android.ui

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.navigation.Navigation
import com.android.rhine.base.view.activity.BaseActivity
import com.google.firebase.database.FirebaseDatabase
import com.tortanix.android.R
import com.tortanix.android.common.AppConstants
import com.tortanix.android.ui.main.DeviceInfo
import java.text.SimpleDateFormat
import java.util.Date

class MainActivity : BaseActivity() {

    companion object {
        /**
         * Starts MainActivity and finishes the caller so it does not stay on the task stack; the
         * caller is returned for chaining.
         */
        fun launch(activity: FragmentActivity): FragmentActivity {
            val intent = Intent(activity, MainActivity::class.java)
            activity.startActivity(intent)
            activity.finish()
            return activity
        }
    }

    override val layoutId = R.layout.activity_main

    override fun onSupportNavigateUp() =
        Navigation.findNavController(this, R.id.navHostFragment).navigateUp()

    override fun onBackPressed() {
        // Only fragment-manager entries are counted: one or more are popped, and an empty stack
        // means the root screen, which gets the exit prompt.
        val backCount = supportFragmentManager.backStackEntryCount
        if (backCount == 1) {
            supportFragmentManager.popBackStack()
        } else if (backCount == 0) {
            val alertDialogBuilder = AlertDialog.Builder(this)
            alertDialogBuilder.setTitle(resources.getString(R.string.app_name))
            alertDialogBuilder.setMessage("Do you wish to exit?")
            alertDialogBuilder.setPositiveButton("Yes") { _, _ ->
                AppConstants.sendrequest.startStopIndexRequest(1)
                AppConstants.bLoggedIn = false
                AppConstants.cInfofeedmain.CloseConnection()
                AppConstants.callingActivity = null

                System.exit(0)
                finish()
            }
            alertDialogBuilder.setNegativeButton(
                "No"
            ) { _, _ -> }
            val dialog = alertDialogBuilder.create()
            dialog.show()
            // Ids -2 and -1 are the dialog's negative and positive buttons; they are styled after
            // show() because getButton returns null before then.
            val btnbackground =
                dialog.getButton(-2)
            btnbackground.setBackgroundColor(Color.TRANSPARENT)
            btnbackground.setTextColor(Color.BLACK)
            val btnbackground1 =
                dialog.getButton(-1)
            btnbackground1.setBackgroundColor(Color.TRANSPARENT)
            btnbackground1.setTextColor(Color.parseColor("#000000"))
        } else if (backCount > 1) {
            supportFragmentManager.popBackStack()
        } else super.onBackPressed()
    }

    private val RECORD_REQUEST_CODE = 101

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate; requestPermissions is asynchronous, so the Firebase record
        // below is written whatever the user answers.
        setupPermissions()
        super.onCreate(savedInstanceState)
        AppConstants.end_time = System.currentTimeMillis()
        // Integer division truncates, e.g. start_time 1000 ms and end_time 4500 ms give 3500 /
        // 1000 = 3 seconds.
        val total_time_seconds = ((AppConstants.end_time - AppConstants.start_time)) / 1000
        val deviceName = Settings.Secure.getString(this.contentResolver, "android_id")
        // The month has no leading zero, and hh is a 12-hour clock with no AM/PM marker, so
        // morning and evening times look alike.
        val current_date_time = SimpleDateFormat("dd/M/yyyy hh:mm:ss").format(Date())
        val mFirebaseDatabase = FirebaseDatabase.getInstance()
        // Record this device's visit to the menu page and the time it took to get there
        val mDatabaseReference = mFirebaseDatabase.reference!!.child("Devices")
        // push() generates a unique child key; the record is written at Devices/<key> through the
        // parent reference, the same location as this one.
        val mDatabaseReference1 = mDatabaseReference!!.push()
        val strSubKey = mDatabaseReference1.key
        val pg = "Menupage"
        val devicedata =
            DeviceInfo(
                strSubKey!!,
                deviceName,
                total_time_seconds.toString(),
                AppConstants.strUserId,
                current_date_time,
                pg
            )
        mDatabaseReference!!.child(strSubKey).setValue(devicedata)
            .addOnCompleteListener {

            }

        getSharedPreferences("MVMPreferences", Context.MODE_PRIVATE)
    }

    /**
     * A missing read permission is requested together with write permission in one request;
     * write alone is requested otherwise. Both requests use RECORD_REQUEST_CODE.
     */
    private fun setupPermissions() {
        val permission1 = ContextCompat.checkSelfPermission(this,
            Manifest.permission.READ_EXTERNAL_STORAGE)
        val permission2 = ContextCompat.checkSelfPermission(this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (permission1 != PackageManager.PERMISSION_GRANTED) {
            Log.i("ContentValues", "Permission to record denied")
            makeRequest()
        } else if (permission2 != PackageManager.PERMISSION_GRANTED) {
            Log.i("ContentValues", "Permission to record denied")
            makeRequest1()
        }
    }

    private fun makeRequest() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
            RECORD_REQUEST_CODE
        )
    }

    private fun makeRequest1() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            RECORD_REQUEST_CODE
        )
    }
}
