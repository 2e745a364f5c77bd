/*
 * Launches the app in Robolectric as the home screen would: it resolves the package's launch
 * intent, builds that activity, and prints its class name and visible texts. It then lets three
 * seconds of main-looper time pass, builds whatever activity the first screen started, and prints
 * that one too.
 */
package com.cyroza.femalethings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app as the launcher does and prints what the screen shows. Not part of the test
 * suite: run it with mvn test -Dtest=StartApp (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The first screen is whichever activity the manifest marks as launcher; if the package
        // has none, the intent is null and getComponent below throws.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Screen: " + splash.getClass().getSimpleName() + " " + TestSupport.texts(splash.getWindow().getDecorView()));
        // idleFor moves Robolectric's clock forward three seconds and runs main-thread tasks due
        // by then, so a delayed start of the next screen fires before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity index = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("Screen: " + index.getClass().getSimpleName() + " " + TestSupport.texts(index.getWindow().getDecorView()));
    }
}
