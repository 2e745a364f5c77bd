/*
 * Robolectric tests for Application. The interstitial pace is checked by counting "InterstitialAd"
 * log entries while the main looper's clock is advanced. The font, hashing, random range, URL,
 * tag-to-group and pixel-conversion helpers are checked against fixed inputs. Both tests use the
 * single instance returned by getInstance.
 */
package com.cyroza.femalethings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Jobs 15 and 16: the interstitial's pace, the font and Application's helpers. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {
    private final Application app = Application.getInstance();

    /**
     * Each log line under the InterstitialAd tag is counted as one shown interstitial.
     */
    private static long interstitialsShown() {
        return ShadowLog.getLogsForTag("InterstitialAd").size();
    }

    @Test
    public void interstitialShowsAtMostOncePerThreeMinutes() {
        app.initInterstitialAd();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(1, interstitialsShown());
        // A second request soon after the first must add no showing, even after two more minutes
        // pass.
        app.initInterstitialAd();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(1, interstitialsShown());
        // A little over three minutes have now passed since the first showing, so the next request
        // may show again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        app.initInterstitialAd();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(2, interstitialsShown());
    }

    @Test
    public void fontAndHelpersAnswerFromTheirInput() throws Exception {
        assertNotNull(app.getTypefaced());
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Application.getHash("abc", "MD5"));
        assertNull(Application.getHash("abc", "NO-SUCH-DIGEST"));
        for (int i = 0; i < 50; i++) {
            int r = app.getRandom(1, 3);
            assertTrue(r >= 1 && r <= 3);
        }
        // Equal bounds leave only one possible value.
        assertEquals(Integer.valueOf(5), app.getRandom(5, 5));
        assertEquals("http://api.femalethings.test/content/femalethings/ru/best/2", app.getUrl("best", 2));
        assertEquals(new JSONArray().put("-28950133").put("-49684431").toString(), app.getGroupByTag("best").toString());
        assertNull(app.getGroupByTag("nothing"));
        // densityDpi / 160 is the pixels-per-dp factor, so 100 dp worth of pixels must convert
        // back to 100 within 0.001.
        float density = app.getResources().getDisplayMetrics().densityDpi / 160f;
        assertEquals(100f, app.convertPixelsToDp(100 * density), 0.001f);
    }
}
