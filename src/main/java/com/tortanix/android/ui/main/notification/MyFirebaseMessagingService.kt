/*
 * Turns each incoming Firebase data message into a system notification whose tap opens
 * FirebaseNotificationActivity, passing the message body and title as extras. On Android O and
 * later it registers four channels before posting. The notification uses the default channel id
 * string, the same one that activity registers.
 */
package com.tortanix.android.ui.main.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.tortanix.android.R

class MyFirebaseMessagingService : FirebaseMessagingService() {
    private val logTag = "FirebaseMsgService"
    /**
     * A fixed id means each new notification replaces the one still shown rather than stacking
     * beside it.
     */
    private val NOTIFICATION_ID = 100
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        remoteMessage.data?.let {
            // The body and title keys are read from the data payload; a missing key passes null on
            // to the content text and the intent extras.
            sendNotification(remoteMessage.data["body"], remoteMessage.data["title"], remoteMessage)
        }

    }

    override fun onNewToken(token: String) {
        Log.d(logTag, "Token $token")
    }

    private fun sendNotification(messageBody: String?, title: String?, remoteMessage: RemoteMessage) {

        val intent = Intent(this, FirebaseNotificationActivity::class.java)

        intent.putExtra("Message", messageBody)
        intent.putExtra("Title", title)

        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent
        // whose extras are overwritten by the latest message, and FLAG_ONE_SHOT lets it be sent
        // only once.
        val pendingIntent = PendingIntent.getActivity(this, 0,
            intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT)

        val channelId = resources.getString(R.string.default_notification_channel_id)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(generateNotificationIcon())
            .setContentTitle(resources.getString(R.string.app_name))
            .setContentText(messageBody)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Channels are created again on every message; channelId is the one this builder posts to.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val equity = NotificationChannel( channelId, "equity",NotificationManager.IMPORTANCE_DEFAULT)
            val commodity = NotificationChannel("101","commodity",NotificationManager.IMPORTANCE_DEFAULT)
            val econ = NotificationChannel("102","econ",NotificationManager.IMPORTANCE_DEFAULT)
            val news = NotificationChannel("103","news",NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(equity)
            notificationManager.createNotificationChannel(commodity)
            notificationManager.createNotificationChannel(econ)
            notificationManager.createNotificationChannel(news)
        }

        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build())
    }

    private fun generateNotificationIcon(): Int {

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            R.drawable.notification_icon
        } else {
            R.drawable.notification_icon
        }
    }

    companion object {
        private const val TAG = "MyFirebaseMsgService"
    }
}
