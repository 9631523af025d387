/*
 * Ad stand-in for StartApp's StartAppAd (not served here): with no network there is no ad, so
 * showAd only logs the request.
 */
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.util.Log;

public class StartAppAd {
    private StartAppAd() {
    }

    public static void showAd(Context context) {
        Log.d("StartAppAd", "no ad to show in " + context.getClass().getSimpleName());
    }
}
