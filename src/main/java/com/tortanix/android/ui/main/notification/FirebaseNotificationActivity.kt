/*
 * Shows the Title and Message extras of the launching intent in the header and body views, and on
 * Android O and later registers the default notification channel at low importance.
 */
package com.tortanix.android.ui.main.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.tortanix.android.R

class FirebaseNotificationActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.firebase_notification)
        var header: TextView = findViewById(R.id.header)
        var body: TextView = findViewById(R.id.body)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_LOW

            val mChannel = NotificationChannel(getString(R.string.default_notification_channel_id),
                                               getString(R.string.default_notification_channel_name),
                                               importance)

            val notificationManager = getSystemService(NotificationManager::class.java)
            notificationManager?.createNotificationChannel(mChannel)
        }
        val intent = getIntent()

        // Extras are read as Any? and turned into text with toString, so a missing key displays
        // the word null; with no extras at all, the views keep their layout text.
        if (intent.getExtras() != null) {
            var msg = intent.getExtras()?.get("Message")
            var title = intent.getExtras()?.get("Title")
            header.text = title.toString()
            body.text = msg.toString()
        }

    }

}
