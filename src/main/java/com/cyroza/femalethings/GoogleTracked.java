/*
 * Creates two analytics trackers from one GoogleAnalytics instance, each bound to its own
 * tracking-id string resource. Both are built once in the constructor and never replaced, so every
 * caller of a getter gets the same Tracker object.
 */
package com.cyroza.femalethings;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Holds the two analytics trackers: the app's own screen hits and the cross-promo hits.
 */
public class GoogleTracked {

    private final Tracker tracker;

    private final Tracker trackerStatAd;

    /**
     * The context must be able to read the two string resources that hold the tracking ids.
     */
    public GoogleTracked(Context context) {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        tracker = analytics.newTracker(context.getString(R.string.ga_trackingId));
        trackerStatAd = analytics.newTracker(context.getString(R.string.ga_trackingId_statad));
    }

    public Tracker getTracker() {
        return tracker;
    }

    public Tracker getTrackerStatAd() {
        return trackerStatAd;
    }
}
