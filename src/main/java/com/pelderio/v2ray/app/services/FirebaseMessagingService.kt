/*
 * Receives push messages and, when their data map is non-empty, posts a notification whose tap
 * opens the message's link in the Play Store app. Messages with an empty data map post nothing.
 * Any exception while building or posting is caught and logged. Refreshed tokens are stored in
 * preferences as they arrive.
 */
package com.pelderio.v2ray.app.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import prefs.Prefs
import com.pelderio.v2ray.app.utils.AppUtils
import com.google.firebase.messaging.RemoteMessage
import com.otter.vpn.R

class FirebaseMessagingService : com.google.firebase.messaging.FirebaseMessagingService() {
    private var TAG = "FCM"
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        try {
            if (remoteMessage.data.isNotEmpty()) {
                Log.e(TAG, "Message data payload: " + remoteMessage.data)
                // When the link key is absent this is null, so the !! below throws and the catch
                // block logs it; no notification is posted then.
                val notificationLink = remoteMessage.data["link"]

                val openPlayStoreIntent =
                    Intent(Intent.ACTION_VIEW, Uri.parse(notificationLink)).apply {
                        // Pins the view intent to the Play Store package so the link opens only
                        // there.
                        setPackage("com.android.vending")
                    }
                Log.e("fcm link", notificationLink!!)
                // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching existing pending
                // intent and updates it, rather than creating a new one.
                val contentIntent = PendingIntent.getActivity(
                    this,
                    0,
                    openPlayStoreIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
                val builder =
                    NotificationCompat.Builder(this, "push_notification_channel")

                builder.setSmallIcon(R.drawable.ic_notification)
                builder.setContentTitle(getString(R.string.app_name))
                builder.setContentText("Click to open in Google Play")

                builder.setContentIntent(contentIntent)
                builder.priority = NotificationCompat.PRIORITY_DEFAULT
                val notificationManager =
                    getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                // Channels exist only from Android O; creating an existing channel again is a
                // no-op, so it is recreated on every message.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val notificationChannel = NotificationChannel(
                        "push_notification_channel",
                        "Push Notifications",
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                    notificationManager.createNotificationChannel(notificationChannel)
                }
                // Current time truncated to Int gives a varying id, so successive notifications
                // stack instead of replacing each other.
                notificationManager.notify(System.currentTimeMillis().toInt(), builder.build())
            }

        } catch (e: Exception) {
            AppUtils.logError("FirebaseMessagingService", "onMessageReceived", e, "")
        }

    }

    override fun onNewToken(token: String) {
        Log.e("onNewToken", "Refreshed token received")
        // Overwrites any previously stored token.
        Prefs.FCM_TOKEN.setString(token)


        Log.e("onNewToken", "Refreshed token saved in sharedpref")
    }
}
