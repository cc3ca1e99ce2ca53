/*
 * Builds and posts a notification for an order update, then plays the default notification sound.
 * The first notifyUser joins the restaurant name, order number and status into the body and points
 * a tap at the dashboard with an order extra. On Android O and later it also prepares a
 * default-importance channel. It then passes the builder, channel, a 30-character tag and the id
 * to the second notifyUser, which builds, registers and posts.
 */
package com.github.galnotro.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.normelor.common.NotificationData;
import com.galrotix.dashboard.HMDashboardActivity;

public class NotifUtil {

    protected static final int LED_OFF_TIME = 3000;
    protected static final int LED_ON_TIME = 500;

    public static final int ORANGE = 0xFFFF8800;

    private static final String TAG = "EE" + NotifUtil.class.getSimpleName();

    public static void notifyUser(Context ctx, CharSequence title, NotificationData notifData, int id) {

        String message = notifData.restaurant_name + "\n" + notifData.order_no + "\n" + notifData.order_status;
// The body is cut to at most 30 characters and used as the post tag, so a 45-character body yields
// its first 30. A later post with the same tag and id replaces this one.
String summary = (message != null) ? message.substring(0, Math.min(message.length(), 30)) : "";
        TaskStackBuilder buidlder = TaskStackBuilder.create(ctx);
        int smallIcon = R.drawable.ic_app_notification ;

        NOTIFICATION_TYPE notifType;
        try {
            notifType = NOTIFICATION_TYPE.order;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Unknown notification type received: ", e);
            return;
        }
        // The dashboard goes in first as the back-stack root, so Back from the tapped screen
        // returns to it.
        buidlder.addNextIntent(new Intent(ctx, HMDashboardActivity.class));

        Intent intentForBuilder = null;
        switch (notifType) {
            case order:
                intentForBuilder = new Intent(ctx, HMDashboardActivity.class);
                intentForBuilder.putExtra("goTo", "Order");
                break;
        }

        NotificationChannel chan = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "NOTIFICATION_CHANNEL_ID";
            String channelName = "channelName";
            int importanceLevel = NotificationManager.IMPORTANCE_DEFAULT;
            chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, importanceLevel);
            chan.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            chan.enableLights(true);
            chan.enableVibration(true);
        }

        // The channel id must equal the one given to the NotificationChannel above, or on O and
        // later the post would not land in that channel.
        NotificationCompat.Builder notifBuilder = new NotificationCompat.Builder(ctx, "NOTIFICATION_CHANNEL_ID");
        notifBuilder
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setAutoCancel(true);

        if (intentForBuilder != null) {
            buidlder.addNextIntent(intentForBuilder);
            PendingIntent contentPendingIntent =
                    buidlder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notifBuilder.setContentIntent(contentPendingIntent);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notifBuilder.setColor(0x00008000);
        }

        notifyUser(ctx, notifBuilder, chan, summary, id);
        // Playing the sound happens after posting, and any failure here is only printed, so the
        // notification already shown stays.
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(ctx.getApplicationContext(), notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Builds the notification, registers the channel on O and later, then posts it under tag and
     * id. On those versions chan must be non-null.
     */
    public static void notifyUser(Context ctx, NotificationCompat.Builder notifBuilder, NotificationChannel chan,
                                  String tag, int id) {
        Notification notification = notifBuilder.build();

        NotificationManager notificationManager =
                (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(chan);
        }
        notificationManager.notify(tag, id, notification);
    }

    /**
     * The order value is the only one the shown code selects.
     */
    public enum NOTIFICATION_TYPE {
        wink,
        order,
        sam,
        schedule,
        profile_view,
        likes,
        mutual_likes
    }

}
