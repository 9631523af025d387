package com.appnext.base.moments.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.appnext.core.AppnextLog;

/**
 * Alarm target for AlarmScheduler. It reads the key and optional extra data that scheduleAlarm put
 * on the intent.
 */
public class OperationService extends IntentService {

    public OperationService() {
        super(OperationService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent aIntent) {
        try{
            final String cfg = aIntent.getStringExtra("config_data_obj");
            final Bundle moreData = aIntent.getBundleExtra("more_data");
            // A clone of the intent is passed as the extra data, so the operation receives its own
            // copy of the delivered intent rather than the original object.
            new OperationRunner().run(getApplicationContext(),cfg, null, moreData, aIntent.clone(), null);
        } catch (Throwable t){
            AppnextLog.logException(t);
        }
    }
}
