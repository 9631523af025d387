/*
 * Handles intents fired by AlarmScheduler's PendingIntents on the IntentService worker thread. It
 * reads the entry key from "config_data_obj" and the optional more_data bundle, then runs them
 * through OperationRunner with a clone of the intent as extra data.
 */
package com.appnext.base.moments.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.appnext.base.moments.services.scheduler.BaseScheduler;
import com.appnext.core.AppnextLog;

public class OperationService extends IntentService {

    public OperationService() {
        super(OperationService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try{
            final String key = intent.getStringExtra("config_data_obj");
            final Bundle moreData = intent.getBundleExtra(BaseScheduler.EXTRA_MORE_DATA);
            // No listener is needed, because IntentService ends the work when this method returns.
            new OperationRunner().run(getApplicationContext(), key, null, moreData, intent.clone(), null);
        } catch (Throwable t){
            AppnextLog.logException(t);
        }
    }
}
