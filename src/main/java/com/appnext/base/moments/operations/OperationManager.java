package com.appnext.base.moments.operations;

import android.content.Context;
import android.os.Bundle;

import com.appnext.base.moments.OperationResult;
import com.appnext.base.moments.data.model.MomentEntry;
import com.appnext.base.moments.operations.imp.scdle;
import com.appnext.base.util.AppnextSdk;
import com.appnext.base.util.SettingsStore;
import com.appnext.core.AppnextLog;
import com.appnext.core.TaskExecutor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * Runs operations by key on the SDK's executor, records each run's time as "<key>_lastupdate" and
 * reports the result to the caller's listener.
 */
public final class OperationManager {
    private static final OperationManager instance = new OperationManager();
    /**
     * Futures of unfinished runs, by key. Guarded by synchronizing on this map.
     */
    private final Map<String, Future<?>> running = new HashMap<>();

    private OperationManager() {
    }

    public static OperationManager getInstance() {
        return instance;
    }

    public void startOperation(final String key, final MomentEntry entry, final Bundle moreData, final Object extraData,
                               final OperationCallbacks.Listener listener) {
        final Context context = AppnextSdk.getContext();
        synchronized (running) {
            // Starting a key that is already running replaces its stored future. The earlier run
            // goes on, but stopOperation no longer reaches it.
            running.put(key, TaskExecutor.getInstance().startExecute(new Runnable() {
                @Override
                public void run() {
                    boolean success = false;
                    try {
                        // scdle is the one operation this SDK part carries; other keys run nothing
                        if (scdle.class.getSimpleName().equals(key)) {
                            new scdle().run(context);
                            // Recorded only when the run returns normally. If SettingsStore.init
                            // has not run, this throws and the run counts as failed.
                            SettingsStore.getInstance().putLong(key + "_lastupdate", System.currentTimeMillis());
                            success = true;
                        }
                    } catch (Throwable t) {
                        // Throwable is caught so the map is still cleared and the listener still
                        // called.
                        AppnextLog.logException(t);
                    }
                    synchronized (running) {
                        running.remove(key);
                    }
                    if (listener != null) {
                        // Called on the executor thread, not the main thread.
                        listener.onResult(new OperationResult(key, success));
                    }
                }
            }));
        }
    }

    public void stopOperation(String key, MomentEntry entry, Bundle moreData, Object extraData) {
        Future<?> operation;
        synchronized (running) {
            operation = running.remove(key);
        }
        if (operation != null) {
            // A run cancelled before it starts never calls the listener. A run already going gets
            // an interrupt and still reports when it ends.
            operation.cancel(true);
        }
    }
}
