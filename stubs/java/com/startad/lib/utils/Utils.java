/* Stand-in for the StartAd SDK (not its maker's code): its dp to pixel helper. */
package com.startad.lib.utils;

import android.content.Context;

public class Utils {
    public static int convertDpToPixel(float dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().densityDpi / 160f);
    }
}
