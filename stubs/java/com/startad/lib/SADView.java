/* Stand-in for the StartAd SDK (not its maker's code): a plain visible box where its ads would show. */
package com.startad.lib;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.startad.lib.utils.Utils;

public class SADView extends TextView {
    private final String appId;

    public SADView(Activity activity, String appId) {
        super(activity);
        this.appId = appId;
        setBackgroundColor(Color.rgb(255, 224, 178));
        setTextColor(Color.BLACK);
        setGravity(Gravity.CENTER);
        setMinHeight(Utils.convertDpToPixel(50, activity));
        setText("StartAd");
    }

    public void loadAd(String lang) {
        Log.i("SADView", "loadAd " + appId + " " + lang);
    }

    public void loadAd(String lang, String placeId) {
        Log.i("SADView", "loadAd " + appId + " " + lang + " " + placeId);
    }
}
