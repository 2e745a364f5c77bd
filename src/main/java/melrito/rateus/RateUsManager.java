/*
 * Decides when to launch the rate-us Dialog by counting calls to showIfAlreadyTime in a private
 * preferences file. While the never-show flag is missing or true, each call increments a stored
 * counter. When the counter reaches maxShowCount, it is reset to 0 and the dialog starts with the
 * configured link. showNow launches the dialog without any check. Dialog writes the flag that ends
 * the cycle.
 */
package melrito.rateus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class RateUsManager {
    protected static final String RATEUS_SETTINGS_KEY = "rateUsSettings";

    protected static final String SHOW_COUNT_KEY = "SHOW_COUNT_KEY";

    protected static final String SHOW_NEVER = "SHOW_NEVER";

    protected static final Boolean SHOW_STATUS_DISABLED = false;

    protected static final Boolean SHOW_STATUS_ENABLED = true;

    protected String rateAppLink;

    protected static final int DEFAULT_MAX_SHOW_COUNT = 30;

    protected int maxShowCount = DEFAULT_MAX_SHOW_COUNT;

    private static RateUsManager singleton = null;

    public RateUsManager(final String rateAppLink, final int maxShowCount) {
        this.rateAppLink = rateAppLink;
        setMaxShowCount(maxShowCount);
    }

    public RateUsManager(final String rateAppLink) {
        this(rateAppLink, DEFAULT_MAX_SHOW_COUNT);
    }

    public RateUsManager setMaxShowCount(final int maxCount) {
        this.maxShowCount = maxCount;
        return this;
    }

    public int getMaxShowCount() {
        return maxShowCount;
    }

    public String getRateAppLink() {
        return rateAppLink;
    }

    public Boolean showIfAlreadyTime(final Context ctx) {
        final SharedPreferences sharedPref =
                ctx.getSharedPreferences(RATEUS_SETTINGS_KEY,
                        Context.MODE_PRIVATE);
        Boolean b;
        // A missing key defaults to enabled, so counting starts on a fresh install.
        if (sharedPref.getBoolean(SHOW_NEVER, SHOW_STATUS_ENABLED) ==
                SHOW_STATUS_ENABLED) {
            final int currentShowCount =
                    sharedPref.getInt(SHOW_COUNT_KEY, 1);

            if (currentShowCount >= getMaxShowCount()) {
                saveShowCount(sharedPref, 0);

                showDialog(ctx);
                b = true;
            } else {
                saveShowCount(sharedPref, currentShowCount + 1);

                b = false;
            }
        } else {
            b = false;
        }
        return b;
    }

    public Boolean showNow(final Context ctx) {
        showDialog(ctx);
        return true;
    }

    protected void showDialog(final Context ctx) {
        final Intent intent = new Intent(ctx, Dialog.class);
        intent.putExtra(Dialog.FIELD_RATED_APP_LINK, getRateAppLink());
        ctx.startActivity(intent);
    }

    public void saveShowCount(final SharedPreferences sharedPref,
                              final int currentShowCount) {
        final SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(SHOW_COUNT_KEY, currentShowCount);
        // commit writes synchronously, so the next call reads the updated count.
        editor.commit();
    }

}
