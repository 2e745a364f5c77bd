/*
 * Builds an ongoing notification with a custom RemoteViews layout that opens IndexActivity when
 * tapped, then hands it to Application.sendNotif together with the value 2. The constructor keeps
 * the context, which supplies the resources and the pending intent, and looks up the system
 * NotificationManager.
 */
package melrito.customservise;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.cyroza.femalethings.Application;
import com.cyroza.femalethings.IndexActivity;

public class NotificationUtils {

    private final String TAG = NotificationUtils.class.getSimpleName();
    private Context context;
    private NotificationUtils instance;

    private NotificationManager manager;


    public NotificationUtils(Context context) {
        this.context = context;
        manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }


    /**
     * The name and size arguments are not placed in the layout; the ticker text comes from the
     * app_name resource instead.
     */
    protected RemoteViews createProgressNotification(String name, String size) {
        Notification notification = new Notification(R.drawable.ic_launcher, context.getResources().getText(R.string.app_name), System.currentTimeMillis());
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notifications_layout);

        notification.contentView = contentView;
        // Ongoing and no-clear keep the notification from being swiped away or removed by
        // clear-all; only-alert-once prevents repeat sound or vibration if it is posted again.
        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_NO_CLEAR;

        Intent notificationIntent = new Intent(context, IndexActivity.class);
        // NEW_TASK is needed when starting an activity from a non-activity context such as the
        // service; CLEAR_TOP reuses an IndexActivity already in the task by removing the
        // activities above it.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        notification.contentIntent = contentIntent;

        Application.getInstance().sendNotif(notification, 2);

        return contentView;
    }



}
