package com.cyroza.femalethings;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Base of the tests that read the feed: the wall replacement runs for the whole class. */
abstract class WallTest {
    static HttpServer wall;
    ActivityController<MainActivity> controller;

    @BeforeClass
    public static void startWall() throws Exception {
        wall = TestSupport.startWall();
    }

    @AfterClass
    public static void stopWall() {
        wall.stop(0);
    }

    /** Leaves the feed as a user would, so the shared ContentFragment is free for the next test. */
    @After
    public void leave() {
        if (controller != null) controller.pause().stop().destroy();
        TestSupport.proxyTo(wall.getAddress().getPort());
    }

    MainActivity open(String event) {
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("event", event)).setup();
        return controller.get();
    }
}
