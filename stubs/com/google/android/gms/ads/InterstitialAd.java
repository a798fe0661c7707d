// Stand-in for the Google Mobile Ads SDK, which is not served here: it serves no ad, so every load
// fails and isLoaded stays false.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    /** The error code told to the listener: no ad to fill the request. */
    private static final int ERROR_CODE_NO_FILL = 3;

    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
