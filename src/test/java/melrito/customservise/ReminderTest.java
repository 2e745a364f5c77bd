/*
 * Checks the return reminder. Each service test sets the last-visit time some days back, creates
 * and starts NotifServise, then lets five seconds of main-looper time pass. Four days back must
 * post notification 2 with the custom layout, opening IndexActivity, and a MainActivity lifecycle
 * must then cancel it. One day back must post nothing, and a boot broadcast to BootReceiver must
 * start the service.
 */
package melrito.customservise;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cyroza.femalethings.Application;
import com.cyroza.femalethings.IndexActivity;
import com.cyroza.femalethings.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** Job 13: the return reminder. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private static final long DAY = 24L * 60 * 60 * 1000;
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));

    private void runServiceFiveSecondsAfterLastVisit(long daysAgo) {
        // Stores the last visit as now minus daysAgo days; for 4 that is now minus 345,600,000 ms.
        Application.getInstance().getPreferensed().setTime(System.currentTimeMillis() - daysAgo * DAY);
        Robolectric.buildService(NotifServise.class).create().startCommand(0, 1);
        // idleFor advances the fake clock, so main-looper tasks the service schedules up to five
        // seconds ahead run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Test
    public void fourDaysAfterTheLastVisitTheReminderOpensIndexAndMainActivityClearsIt() {
        runServiceFiveSecondsAfterLastVisit(4);
        Notification reminder = notifications.getNotification(2);
        assertNotNull(reminder);
        assertEquals(com.cyroza.femalethings.R.layout.notifications_layout, reminder.contentView.getLayoutId());
        // getSavedIntent reads the intent held by the PendingIntent without sending it.
        Intent opens = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(IndexActivity.class.getName(), opens.getComponent().getClassName());

        // A full open-and-close of the feed with event best is what removes notification 2, as the
        // null check below proves.
        Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("event", "best")).setup().pause().stop().destroy();
        assertNull(notifications.getNotification(2));
    }

    @Test
    public void oneDayAfterTheLastVisitNothingIsPosted() {
        runServiceFiveSecondsAfterLastVisit(1);
        // size counts every posted notification, so any id, not only 2, would fail this.
        assertEquals(0, notifications.size());
    }

    @Test
    public void bootStartsTheService() {
        // The receiver is called directly with the boot action; the started service is read from
        // the application's record of startService calls.
        new BootReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(NotifServise.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }
}
