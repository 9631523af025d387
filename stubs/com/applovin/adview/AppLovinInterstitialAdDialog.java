/*
 * Ad stand-in for AppLovin's interstitial dialog: with no network no ad is ever ready, so show()
 * displays nothing.
 */
package com.applovin.adview;

import com.applovin.sdk.AppLovinAdDisplayListener;

public class AppLovinInterstitialAdDialog {
    private AppLovinAdDisplayListener displayListener;

    AppLovinInterstitialAdDialog() {
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public boolean isAdReadyToDisplay() {
        return false;
    }

    /**
     * Never calls adDisplayed or adHidden, unlike AppLovin.
     */
    public void show() {
    }
}
