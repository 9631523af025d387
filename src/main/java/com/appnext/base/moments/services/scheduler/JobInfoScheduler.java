/*
 * Implements BaseScheduler on JobScheduler, building one persisted job per entry with the hash of
 * the entry key as job id and OperationJobService as target. The entry is encoded into the job
 * extras by OperationConfigCodec, with any more_data converted to a PersistableBundle. A start
 * time already past gives a periodic job when an interval is set, or a one-off job otherwise; a
 * future start gives a one-off delayed job flagged "schedule", which OperationJobService answers
 * by scheduling the entry again. Each job needs some network connection.
 */
package com.appnext.base.moments.services.scheduler;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.format.DateUtils;

import com.appnext.base.moments.data.model.MomentEntry;
import com.appnext.base.moments.util.OperationConfigCodec;
import com.appnext.base.moments.services.OperationJobService;
import com.appnext.base.util.BundleConverter;
import com.appnext.core.AppnextLog;

import java.util.List;

public final class JobInfoScheduler extends BaseScheduler {

    /**
     * Fifteen minutes, 900,000 ms, which is JobScheduler's smallest allowed period.
     */
    private static final int MIN_PERIOD_MS = (int) (15*DateUtils.MINUTE_IN_MILLIS);

    private Context mContext;
    private JobScheduler jobScheduler;

    public JobInfoScheduler(Context context){
        try{
            this.mContext = context.getApplicationContext();
            jobScheduler = (JobScheduler) this.mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        } catch (Throwable t){
            AppnextLog.logException(t);
        }
    }

    @Override
    public final void unschedule(MomentEntry entry){
        try{
            // The job id is the key hash, as in scheduleJob, so keys with equal hashes share and
            // cancel the same job.
            jobScheduler.cancel(entry.getKey().hashCode());
        } catch (Throwable t){
            AppnextLog.logException(t);
        }
    }

    @Override
    public final void unscheduleAll(final List<MomentEntry> entries){
        try{
            // This cancels every job the app has registered with JobScheduler, whatever the list
            // holds.
            jobScheduler.cancelAll();
        } catch (Throwable t){
            AppnextLog.logException(t);
        }
    }

    @Override
    protected final boolean isPending(int hash){
        // There is no try block here, so a failure reaches the caller of isScheduled.
        for(JobInfo info : ((JobScheduler) mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs()) {
            if(info.getId() == hash) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected final void scheduleAt(MomentEntry entry, long time, long interval){
        scheduleJob(entry, time, interval, null);
    }

    @Override
    protected final void scheduleDaily(MomentEntry entry, long time, long interval){
        // The interval passed in is ignored; daily jobs always use DAY_IN_MILLIS.
        scheduleJob(entry, time, DateUtils.DAY_IN_MILLIS, null);
    }

    @Override
    protected final void scheduleWithData(MomentEntry entry, long time, Bundle moreData){
        scheduleJob(entry, time, 0, moreData);
    }

    private void scheduleJob(MomentEntry entry, long time, long interval, Bundle moreData) {
        try{
            int jobId = entry.getKey().hashCode();
            // Scheduling with an id already in use replaces that job; persisted jobs survive a
            // reboot.
            JobInfo.Builder builder = new JobInfo.Builder(jobId, new ComponentName(mContext, OperationJobService.class)).setPersisted(true).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            PersistableBundle data = OperationConfigCodec.toBundle(entry);

            if (moreData != null){
                PersistableBundle persistableBundle = BundleConverter.toPersistableBundle(moreData);
                if (persistableBundle != null){
                    data.putPersistableBundle(EXTRA_MORE_DATA, persistableBundle);
                }
            }

            // For example, a five-minute interval becomes fifteen minutes, while 0 stays 0, so a
            // one-run entry gets no period.
            if (interval > 0 && interval < MIN_PERIOD_MS) interval = MIN_PERIOD_MS;
            if (time <= System.currentTimeMillis()) {
                // With no period set, the job runs once as soon as its network constraint allows.
                if (interval >= MIN_PERIOD_MS){
                    if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N){
                        builder.setPeriodic(interval);
                    } else {
                        // The five-minute flex lets each run happen anywhere in the last five
                        // minutes of its period.
                        builder.setPeriodic(interval, 5*DateUtils.MINUTE_IN_MILLIS);
                    }
                }
            } else {
                // The delay is at least one minute; a start twenty seconds away waits sixty
                // seconds. The flag makes OperationJobService schedule the entry again instead of
                // running it.
                builder.setMinimumLatency(Math.max(time - System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));
                data.putString(OperationJobService.SCHEDULE, "true");
            }
            builder.setExtras(data);

            jobScheduler.schedule(builder.build());
        } catch (Throwable t){
            AppnextLog.logException(t);
        }
    }
}
