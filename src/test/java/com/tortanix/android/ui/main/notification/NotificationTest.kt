/*
 * A data-only push message is handed straight to the messaging service, and the test then reads
 * back what the service posted through the shadow NotificationManager. The notification's content
 * intent is taken out of its PendingIntent and used to build the notification screen, as a tap
 * would. The title and body travel only as data entries.
 */
package com.tortanix.android.ui.main.notification

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.widget.TextView
import com.google.firebase.messaging.RemoteMessage
import com.tortanix.android.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A push message becomes a notification whose tap shows the message's title and text. */
@RunWith(RobolectricTestRunner::class)
class NotificationTest {

    @Test
    fun aNotificationMessageOpensItsScreenWithTheMessagesText() {
        // create() runs the service's onCreate before any message arrives.
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("stand-in@fcm.googleapis.com")
            .addData("title", "Equity").addData("body", "NIFTY closes above 22300").build())

        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single() also checks that one message posts exactly one notification.
        val posted = shadowOf(manager).allNotifications.single()
        assertEquals("NIFTY closes above 22300", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        // savedIntent is the intent the PendingIntent wraps; the screen is built from it by hand
        // rather than by firing the PendingIntent.
        val tap = shadowOf(posted.contentIntent).savedIntent
        val screen = Robolectric.buildActivity(FirebaseNotificationActivity::class.java, tap).setup().get()
        assertEquals("Equity", screen.findViewById<TextView>(R.id.header).text.toString())
        assertEquals("NIFTY closes above 22300", screen.findViewById<TextView>(R.id.body).text.toString())
    }
}
