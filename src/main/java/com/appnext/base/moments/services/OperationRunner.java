/*
 * Initialises settings and the SDK, looks up the entry for a key in the ConfigRegistry store and
 * asks OperationManager to start it. When tracking is limited, the "lat" setting is stored as true
 * and nothing runs. Each early exit, including a thrown error, calls the listener's onFinished, so
 * a waiting caller such as OperationJobService's latch is released; once the operation has
 * started, any further notification depends on OperationManager.
 */
package com.appnext.base.moments.services;

import android.content.Context;
import android.os.Bundle;

import com.appnext.base.moments.data.ConfigRegistry;
import com.appnext.base.moments.data.model.MomentEntry;
import com.appnext.base.moments.util.OperationUtils;
import com.appnext.base.moments.operations.OperationCallbacks;
import com.appnext.base.moments.operations.OperationManager;
import com.appnext.base.util.AppnextSdk;
import com.appnext.base.util.SettingsStore;
import com.appnext.core.AppnextLog;

public final class OperationRunner {

    public final void run(Context context, String key, String matchingTrigger, Bundle moreData, Object extraData, final OperationCallbacks.Listener listener){
        try{
            SettingsStore.getInstance().init(context.getApplicationContext());
            AppnextSdk.init(context.getApplicationContext());
            if (OperationUtils.isTrackingLimited(context.getApplicationContext())){
                SettingsStore.getInstance().putBoolean("lat", true);
                notifyFinished(listener);
                return;
            }

            final MomentEntry matchingEntry = ConfigRegistry.getInstance().getEntryStore().findByKey(key);

            // A key with no stored entry, for example one cancelled since it was scheduled, ends
            // here without running.
            if (null == matchingEntry) {
                notifyFinished(listener);
                return;
            }

            OperationManager.getInstance().startOperation(matchingEntry.getKey(), matchingEntry, moreData, extraData, listener);
        } catch (Throwable throwable) {
            notifyFinished(listener);
            AppnextLog.logException(throwable);
        }
    }

    /**
     * The listener may be null, as OperationService passes none; errors thrown by the callback are
     * swallowed so they cannot escape run.
     */
    private static void notifyFinished(final OperationCallbacks.Listener listener) {
        if (listener != null) {
            try{
                listener.onFinished();
            } catch (Throwable ignored){}
        }
    }
}
