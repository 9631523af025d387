/*
 * Reacts to the device finishing boot by creating a one-run entry keyed by the scdle class name
 * and passing it to MomentsServiceFacade for immediate scheduling, on a background executor. SDK
 * initialisation runs for every broadcast delivered, before the action check filters out other
 * actions. Failures inside the background task are dropped silently, while failures in onReceive
 * itself are logged.
 */
package com.appnext.base.moments.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.appnext.base.moments.data.ConfigRegistry;
import com.appnext.base.moments.data.model.MomentEntry;
import com.appnext.base.moments.operations.imp.scdle;
import com.appnext.base.moments.services.facade.MomentsServiceFacade;
import com.appnext.base.util.AppnextSdk;
import com.appnext.core.AppnextLog;
import com.appnext.core.TaskExecutor;

public class AppnextBootReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try{
            AppnextSdk.init(context);

            if (!"android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
                return;
            }

            TaskExecutor.getInstance().startExecute(new Runnable() {
                @Override
                public final void run() {
                    try{
                        String key = scdle.class.getSimpleName();

                        MomentEntry entry = new MomentEntry("on", "", "", "1", "once", key, key + System.currentTimeMillis(), null);
                        // The entry is stored before it is scheduled because OperationRunner later
                        // finds entries by key in this same store; the second key field gets the
                        // millisecond clock appended, so each boot adds a distinct value.
                        ConfigRegistry.getInstance().getEntryStore().add(entry);
                        MomentsServiceFacade.getInstance(context).schedule(entry, true);
                    } catch (Throwable ignored){}
                }
            });
        } catch (Throwable t){
            AppnextLog.logException(t);
        }
    }
}
