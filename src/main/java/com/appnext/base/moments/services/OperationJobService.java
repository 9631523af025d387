/*
 * Serves as the JobScheduler target for jobs built by JobInfoScheduler: it decodes the entry from
 * the job extras and then either schedules it again or runs it. A job whose extras carry the
 * "schedule" flag, which JobInfoScheduler sets for delayed starts, goes back to
 * MomentsServiceFacade with scheduleNow true instead of running. Otherwise the optional more_data
 * bundle is copied into a plain Bundle, and OperationRunner runs the entry's key while this thread
 * waits on a latch that either listener callback releases. Every path calls completeJob once and
 * returns 0.
 */
package com.appnext.base.moments.services;

import android.app.job.JobParameters;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.appnext.base.AppnextOperationJobService;
import com.appnext.base.moments.data.model.MomentEntry;
import com.appnext.base.moments.util.OperationConfigCodec;
import com.appnext.base.moments.operations.OperationCallbacks;
import com.appnext.base.moments.OperationResult;
import com.appnext.base.moments.services.facade.MomentsServiceFacade;
import com.appnext.base.moments.services.scheduler.BaseScheduler;
import com.appnext.base.util.AppnextSdk;
import com.appnext.base.util.SettingsStore;
import com.appnext.core.AppnextLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class OperationJobService extends AppnextOperationJobService {

    public static final String SCHEDULE = "schedule";

    @Override
    public int onRunJob(final JobParameters params) {
        try{
            // The count is one, so whichever of onFinished or onResult comes first releases the
            // wait, and a second call changes nothing.
            final CountDownLatch lock = new CountDownLatch(1);
            AppnextSdk.init(getApplicationContext());
            SettingsStore.getInstance().init(getApplicationContext());
            PersistableBundle bundle = params.getExtras();

            MomentEntry entry = OperationConfigCodec.fromBundle(bundle);

            if (null == entry) {
                finishJob(params);
                return 0;
            }

            if (isScheduleRequest(bundle)) {
                MomentsServiceFacade.getInstance(getApplicationContext()).schedule(entry, true);
                finishJob(params);
                return 0;
            }

            PersistableBundle persistableBundle = null;
            if (bundle != null) {
                persistableBundle = bundle.getPersistableBundle(BaseScheduler.EXTRA_MORE_DATA);
            }

            Bundle moreData = null;
            if (persistableBundle != null) {
                // OperationRunner takes a Bundle, so the persistable extras are copied entry by
                // entry into a new one.
                moreData = new Bundle();
                moreData.putAll(persistableBundle);
            }

            new OperationRunner().run(getApplicationContext(), entry.getKey(), null, moreData, null, new OperationCallbacks.Listener() {
                @Override
                public final void onFinished() {
                    lock.countDown();
                }

                @Override
                public final void onResult(OperationResult result) {
                    lock.countDown();
                }
            });

            // The wait is capped at ten seconds; if no callback arrives, the job is still
            // completed, and the await result is not checked.
            lock.await(10, TimeUnit.SECONDS);
        } catch (Throwable throwable) {
            AppnextLog.logException(throwable);
        }
        finishJob(params);
        return 0;
    }

    /**
     * The flag is stored as a string; Boolean.valueOf is true only for "true" in any case, and a
     * missing key reads as "false".
     */
    private static boolean isScheduleRequest(final PersistableBundle bundle) {
        try{
            return null != bundle && Boolean.valueOf(bundle.getString(SCHEDULE, "false"));
        } catch (Throwable ignored){

        }
        return false;
    }

    /**
     * Errors from completeJob are swallowed so that onRunJob still returns normally on every path.
     */
    private void finishJob(final JobParameters params) {
        try{
            completeJob(params);
        } catch (Throwable ignored){

        }
    }
}
