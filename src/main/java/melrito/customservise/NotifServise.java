/*
 * Runs a repeating five-second countdown that starts when the service is created. When each
 * countdown ends, it compares the stored timestamp with the current time minus DAY days. If the
 * stored time is older, it saves the current time and posts an ongoing notification through
 * NotificationUtils. The timer restarts itself after every check. The intent-handling and
 * start-command hooks add no work of their own.
 */
package melrito.customservise;

import android.app.IntentService;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;

import com.cyroza.femalethings.Application;

import java.util.Date;

public class NotifServise extends IntentService {
    public static final Integer SECOND = 60;
    public static final Integer MINUTES = 60;
    public static final Integer HOURS = 24;
    public static final Integer DAY = 3;

    public NotifServise() {
        super("NotifServise");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Checks every 5 seconds whether the last notification is older than DAY days
        new CountDownTimer(5000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                Long lastTime = Application.getInstance().getPreferensed().getTime();
                // 60*60*24*1000*3 = 259,200,000 ms, which fits in int, so currentTime is exactly
                // three days before now.
                Long currentTime = new Date().getTime() - SECOND * MINUTES * HOURS * 1000 * DAY;
                if (currentTime > lastTime) {
                    // Saved before posting so the next cycles see a fresh timestamp and wait
                    // another three days.
                    Application.getInstance().getPreferensed().setTime(new Date().getTime());
                    NotificationUtils nf = new NotificationUtils(getApplicationContext());
                    nf.createProgressNotification(getResources().getString(R.string.app_name), getResources().getString(R.string.app_descr_notif));
                }
                // Restarting inside onFinish turns the one-shot countdown into an endless loop of
                // five-second checks.
                start();
            }
        }.start();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        someTask();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    void someTask() {

    }
}
