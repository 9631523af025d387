/*
 * Polls a view's visibility on the main thread and hands each result to a listener whose return
 * value decides whether polling continues.
 */
package com.startapp.sdk.adsbase.visibility;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.lang.ref.WeakReference;

public final class ViewPoller {
    public interface Listener {
        boolean onUpdate(boolean viewIsVisible);
    }
    
    private final WeakReference<View> viewRef;
    private final int visiblePercent;
    private final Handler handler;
    
    public ViewPoller(View view, int visiblePercent, Listener listener) {
        // The main-looper handler keeps every check on the UI thread, whichever thread builds the
        // poller.
        this.handler = new Handler(Looper.getMainLooper());
        this.viewRef = new WeakReference<>(view);
        this.visiblePercent = visiblePercent;
        
        // Checks the view every 100 ms for as long as the listener returns true
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                // get returns null once the view has been garbage collected.
                if (listener.onUpdate(ViewVisibility.isVisible(viewRef.get(), visiblePercent))) {
                    handler.postDelayed(this, 100);
                }
            }
        }, 100);
    }
    
    public final void stop() {
        // A null token drops every pending check on this poller's own handler only.
        handler.removeCallbacksAndMessages(null);
    }
}
