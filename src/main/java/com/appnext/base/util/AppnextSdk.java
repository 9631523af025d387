package com.appnext.base.util;

import android.content.Context;

/**
 * Keeps the application context for the SDK parts that have none of their own.
 */
public final class AppnextSdk {
    /**
     * volatile, so a job thread sees a context that another thread has set.
     */
    private static volatile Context context;

    private AppnextSdk() {
    }

    public static void init(Context aContext) {
        // Keeps the application context, not the caller's, so no activity is held.
        context = aContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
