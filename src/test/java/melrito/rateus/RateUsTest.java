/*
 * Tests RateUsManager built with the store URL and a period of 20. Calls 1 to 19 of
 * showIfAlreadyTime return false, and the 20th returns true and starts the Dialog activity. Rate
 * opens the market link and ends all later prompts. Later closes without starting anything and
 * restarts the count, and Never ends prompts as Rate does.
 */
package melrito.rateus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.cyroza.femalethings.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 12: the rate-us prompt every 20th call and its three buttons. */
@RunWith(RobolectricTestRunner.class)
public class RateUsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Asserts the exact boundary, false on calls 1 to 19 and true on call 20, then returns the
     * activity start the application recorded for it.
     */
    private Intent countTo20th(RateUsManager manager) {
        for (int i = 1; i < 20; i++) assertFalse(manager.showIfAlreadyTime(activity));
        assertTrue(manager.showIfAlreadyTime(activity));
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Builds the prompt from the given intent, clicks one button, and requires that the click
     * finishes the prompt whichever button it is.
     */
    private Dialog open(Intent intent, int button) {
        Dialog dialog = Robolectric.buildActivity(Dialog.class, intent).setup().get();
        dialog.findViewById(button).performClick();
        assertTrue(dialog.isFinishing());
        return dialog;
    }

    @Test
    public void twentiethCallOpensDialogAndRateOpensStoreLinkAndStopsPrompts() {
        RateUsManager manager = new RateUsManager(app.getString(R.string.urlRate), 20);
        Intent intent = countTo20th(manager);
        assertEquals(Dialog.class.getName(), intent.getComponent().getClassName());
        open(intent, R.id.buttonRate);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.cyroza.femalethings", store.getDataString());
        // Forty more calls, two whole periods, all stay false after Rate.
        for (int i = 0; i < 40; i++) assertFalse(manager.showIfAlreadyTime(activity));
    }

    @Test
    public void laterClosesAndCountsAgainWhileNeverStopsPrompts() {
        RateUsManager manager = new RateUsManager(app.getString(R.string.urlRate), 20);
        open(countTo20th(manager), R.id.buttonLater);
        // Unlike Rate, Later starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        // the count starts again from zero
        assertFalse(manager.showIfAlreadyTime(activity));
        // A fresh twenty calls are needed after Later; Never is then checked the same way as Rate.
        open(countTo20th(manager), R.id.buttonNever);
        for (int i = 0; i < 40; i++) assertFalse(manager.showIfAlreadyTime(activity));
    }
}
