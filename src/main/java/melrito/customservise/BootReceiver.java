/*
 * Starts NotifServise whenever a broadcast reaches this receiver, after logging the broadcast's
 * action; which broadcasts arrive depends on how the receiver is registered.
 */
package melrito.customservise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = "Receiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(LOG_TAG, "onReceive " + intent.getAction());
        context.startService(new Intent(context, NotifServise.class));
    }
}
