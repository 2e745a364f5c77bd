/* Stand-in for Google Play services ads (not Google's code): only the members this app calls. */
package com.google.android.gms.ads;

/** Receives what happens to an ad; every callback does nothing unless overridden. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
