/*
 * Robolectric tests of the launch path. They cover LoadingActivity's splash timing and side
 * effects, IndexActivity's category tiles with their delayed navigation, and its favourites menu
 * item. Time is driven by idling the main looper for set durations. Any MainActivity a test starts
 * is kept in main, so that leave can pause, stop and destroy it after each test.
 */
package com.cyroza.femalethings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.List;

import melrito.customservise.NotifServise;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.startad.lib.SADView;

/** Jobs 1, 2 and the index's favourites item: splash, category tiles. */
@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {
    private ActivityController<MainActivity> main;

    @After
    public void leave() {
        if (main != null) main.pause().stop().destroy();
    }

    @Test
    public void splashStoresLaunchTimeStartsReminderAndOpensIndexAfterThreeSeconds() {
        long before = System.currentTimeMillis();
        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // The splash stores a launch time no earlier than the test's start and starts
        // NotifServise.
        assertTrue(Application.getInstance().getPreferensed().getTime() >= before);
        assertEquals(NotifServise.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // At 2.9 s the splash is still open; by 3.1 s it has started IndexActivity and is
        // finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(IndexActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        ActivityController<LoadingActivity> left = Robolectric.buildActivity(LoadingActivity.class).setup();
        // A splash left with back and then destroyed must not open the index later, even after
        // four seconds.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void tileFadesAndOpensItsCategoryWithTheMappedKey() {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        List<String> words = TestSupport.texts(index.findViewById(android.R.id.content));
        // Every text on the index, in view order: the StartAd label, then the seven category
        // tiles.
        assertEquals(List.of("StartAd", "Новое", "Лучшее", "Случайное", "Мысли", "Наш мир", "Мода", "Женская логика"), words);
        assertTrue(((ViewGroup) index.findViewById(R.id.linLayoutStartAd)).getChildAt(0) instanceof SADView);

        index.findViewById(R.id.linLayoutMusli).performClick();
        // The tile fades first, so nothing starts at once; MainActivity opens within the next 400
        // ms.
        assertNull(shadowOf(index).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Intent opened = shadowOf(index).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // The tile passes its category as a fixed key in the event extra, and MainActivity turns
        // that key into its title.
        assertEquals("543283976a96e21c05000001", opened.getStringExtra("event"));

        main = Robolectric.buildActivity(MainActivity.class, opened).setup();
        assertEquals("Мысли", main.get().getSupportActionBar().getTitle());
    }

    @Test
    public void favouritesItemOpensFavouritesOrSaysTheListIsEmpty() throws Exception {
        ActivityController<IndexActivity> start = Robolectric.buildActivity(IndexActivity.class).setup();
        IndexActivity index = start.get();
        // With no stored favourites, the item is not handled and the empty-list toast is shown.
        assertFalse(shadowOf(index).clickMenuItem(R.id.favorited));
        assertEquals("Список избранного пуст", ShadowToast.getTextOfLatestToast());

        // Stores one favourite directly through the preferences helper.
        Application.getInstance().getPreferensed().chekedFavor(new JSONObject().put("id", "7").put("text", "t"), true);
        assertTrue(shadowOf(index).clickMenuItem(R.id.favorited));
        Intent opened = shadowOf(index).getNextStartedActivity();
        // The favourites feed is opened with event "-1".
        assertEquals("-1", opened.getStringExtra("event"));
        main = Robolectric.buildActivity(MainActivity.class, opened).setup();
        assertEquals("Избранное", main.get().getSupportActionBar().getTitle());

        // After a stop and a restart, the tiles must still respond.
        start.pause().stop().restart().resume();
        index.findViewById(R.id.linLayoutModa).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(MainActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
    }
}
