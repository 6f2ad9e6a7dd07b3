/*
 * Receives Firebase push messages and turns each one that carries an "alert" value into a single
 * system notification that replaces the previous one. A counter in the preference store is read,
 * incremented, shown as the notification number and saved after posting, and cancelNotification
 * removes the notification and resets the counter to 0. After each post, EventBus events mark
 * slide and message-count data as dirty.
 */
package com.solbetor.finder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.objects.SlideScheduleDependency;
import com.solbetor.finder.objects.models.events.MessageCountDirtyEvent;
import com.solbetor.finder.objects.models.events.SlidesDirtyDataEvent;
import com.solbetor.finder.receivers.NotificationDeleteReceiver;
import com.solbetor.finder.screens.InitScreen;
import com.solbetor.finder.utils.DeviceUtils;
import com.solbetor.finder.utils.UIUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GcmNotificationIntentService extends FirebaseMessagingService {
    /**
     * Stays "" when the InitScreen activity cannot be found, in which case the formatted text gets
     * an empty label.
     */
    private String appLabel = "";

    public void onCreate() {
        super.onCreate();

        try {
            appLabel = getPackageManager().getActivityInfo(new ComponentName(getPackageName(), "com.solbetor.finder.screens.InitScreen"),
                    PackageManager.GET_META_DATA).nonLocalizedLabel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        // Only the data payload is read, and a message without an "alert" key shows nothing.
        Map<String, String> data = message.getData();
        if (data == null) {
            return;
        }

        if (data.containsKey("alert")) {
            showNotification(data.get("alert"));
        }
    }

    public void showNotification(String text) {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        GBPreferenceManager prefs = new GBPreferenceManager(this.getApplicationContext());
        // The push notifications setting is used as a format string, with the app label filled in
        // as its argument.
        String messageNotAvailable = String.format(GBApplication.getInstance().getSettings().getPushNotifications(), appLabel);
        String notificationChannelId = getString(R.string.notification_channel_id);

        createChannel(notificationManager, notificationChannelId);

        // The stored count plus this message; from the second message onward, the title shows the
        // count label instead of the alert text, so a stored 2 becomes 3 and the title shows the
        // label for "3".
        int notificationsAccumulated = prefs.getNotificationAccumulated() + 1;
        if (notificationsAccumulated > 1) {
            text = UIUtils.getLabelText("NotificationsLabelTitle", Integer.toString(notificationsAccumulated));
        }

        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.logo_push_notification)
                .setContentTitle(text)
                .setContentText(messageNotAvailable)
                .setTicker(GBApplication.getInstance().getSettings().getNewMessages())
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

        // Request code 1 with FLAG_UPDATE_CURRENT reuses one pending intent for every notification
        // and updates its extras.
        builder.setContentIntent(PendingIntent.getActivity(this, 1, createContentIntent(), PendingIntent.FLAG_UPDATE_CURRENT));

        if (DeviceUtils.supportsNotificationChannels()) {
            builder.setChannelId(notificationChannelId);
        }

        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.number = notificationsAccumulated;
        notification.deleteIntent = createDeleteIntent();

        // The fixed id 1 replaces any earlier notification from this service instead of stacking a
        // new one.
        notificationManager.notify(1, notification);

        // The count is saved only after notify returns, so a failure while building or posting
        // leaves it unchanged.
        prefs.setNotificationAccumulated(notificationsAccumulated);

        broadcastDirtyEvents();
    }

    private void createChannel(NotificationManager notificationManager, String notificationChannelId) {
        if (DeviceUtils.supportsNotificationChannels()) {
            // Creating a channel that already exists is permitted, which lets this run on every
            // message.
            NotificationChannel channel = new NotificationChannel(notificationChannelId, notificationChannelId, NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private Intent createContentIntent() {
        Intent intent = new Intent(this, InitScreen.class);
        // The extra key contains a space, and InitScreen has to read exactly "start messages".
        intent.putExtra("start messages", true);
        return intent;
    }

    private PendingIntent createDeleteIntent() {
        Intent intent = new Intent(this, NotificationDeleteReceiver.class);
        // The receiver is triggered when the user dismisses the notification.
        return PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Cancels id 1, the only id showNotification uses, and zeroes the counter so the next message
     * shows its own alert text again.
     */
    public static void cancelNotification(Context context) {
        NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nManager.cancel(1);

        resetNotificationCount(context);
    }

    private static void resetNotificationCount(Context context) {
        GBPreferenceManager prefs = new GBPreferenceManager(context);
        prefs.setNotificationAccumulated(0);
    }

    /**
     * Posts one slides-dirty event covering the message count and promotion list dependencies,
     * followed by a message-count-dirty event, both on the default bus.
     */
    private void broadcastDirtyEvents() {
        List<SlideScheduleDependency.Type> dependencyTypes = new ArrayList<>();
        dependencyTypes.add(SlideScheduleDependency.Type.MessageCount);
        dependencyTypes.add(SlideScheduleDependency.Type.PromotionList);
        EventBus.getDefault().post(new SlidesDirtyDataEvent(dependencyTypes));

        EventBus.getDefault().post(new MessageCountDirtyEvent());
    }
}
