/*
 * Ad stand-in for Unity Ads (not served here), with no network. A loaded placement is ready; showing
 * it reports to the app's listener (if any) on the main thread that the video started, then that it
 * finished as completed. Showing a placement that is not ready reports an error.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public final class UnityAds {

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { SHOW_ERROR }

    private static IUnityAdsListener listener;
    private static final Set<String> ready = new HashSet<>();

    private UnityAds() {
    }

    public static synchronized void initialize(Activity activity, String gameId, IUnityAdsListener adsListener) {
        // Ignores activity and gameId, unlike Unity, which starts its SDK with them.
        listener = adsListener;
    }

    public static synchronized void load(final String placementId) {
        ready.add(placementId);
        final IUnityAdsListener target = listener;
        if (target == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                target.onUnityAdsReady(placementId);
            }
        });
    }

    public static synchronized boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public static synchronized void show(Activity activity, final String placementId) {
        if (!ready.remove(placementId)) {
            report(UnityAdsError.SHOW_ERROR, placementId);
            return;
        }
        final IUnityAdsListener target = listener;
        if (target == null) {
            return;
        }
        // Reports COMPLETED at once with nothing shown; Unity plays a video that may end SKIPPED.
        post(new Runnable() {
            @Override
            public void run() {
                target.onUnityAdsStart(placementId);
                target.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }

    private static void report(final UnityAdsError error, final String placementId) {
        final IUnityAdsListener target = listener;
        if (target == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                target.onUnityAdsError(error, "placement " + placementId + " is not ready");
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
