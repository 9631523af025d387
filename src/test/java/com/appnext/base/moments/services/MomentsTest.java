package com.appnext.base.moments.services;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.PersistableBundle;
import android.text.format.DateUtils;

import com.appnext.base.moments.OperationResult;
import com.appnext.base.moments.data.ConfigRegistry;
import com.appnext.base.moments.data.model.MomentEntry;
import com.appnext.base.moments.operations.OperationCallbacks;
import com.appnext.base.moments.services.facade.MomentsServiceFacade;
import com.appnext.base.moments.services.scheduler.BaseScheduler;
import com.appnext.base.moments.services.scheduler.JobInfoScheduler;
import com.appnext.base.moments.util.OperationConfigCodec;
import com.appnext.base.util.AppnextSdk;
import com.appnext.base.util.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric tests for scheduling and running moment entries through JobScheduler, the intent
 * service and the facade.
 */
@RunWith(RobolectricTestRunner.class)
public class MomentsTest {

    private static final String SCDLE = "scdle";
    private Context context;
    private JobScheduler jobScheduler;
    private MomentsServiceFacade facade;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        AppnextSdk.init(context);
        SettingsStore.getInstance().init(context);
        // The facade is a singleton. Its static instance is cleared by reflection so each test
        // builds a fresh one on the current context.
        Field instance = MomentsServiceFacade.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        facade = MomentsServiceFacade.getInstance(context);
        jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    private static MomentEntry entry(String status, String value, String unit, String type, String key) {
        return new MomentEntry(status, value, unit, "1", type, key, key + "_trigger", null);
    }

    private JobInfo job(String key) {
        // Jobs are looked up by the key's hashCode, which the tests expect the scheduler to use as
        // the job id.
        return jobScheduler.getPendingJob(key.hashCode());
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart (about 5 seconds), running pending main-looper work
        // on each pass, then fails if the condition still does not hold.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static JobParameters params(PersistableBundle extras) {
        // Only the extras are read by the service. The job id is 1 and every other argument is
        // null, false or zero.
        return new JobParameters(null, null, 1, extras, null, null, 0, false, false, false, null, null, null);
    }

    @Test
    public void bootStoresAndSchedulesTheScdleEntry() throws Exception {
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // The job can appear only after later looper work, so it is polled for rather than checked
        // at once.
        waitFor(() -> job(SCDLE) != null);
        assertEquals("once", OperationConfigCodec.fromBundle(job(SCDLE).getExtras()).getCycleType());
        assertFalse(job(SCDLE).isPeriodic());
        assertNotNull(ConfigRegistry.getInstance().getEntryStore().findByKey(SCDLE));
    }

    @Test
    public void jobRunsTheScdleEntryWhichReschedulesStoredEntries() throws Exception {
        MomentEntry scdle = entry("on", "", "", "once", SCDLE);
        ConfigRegistry.getInstance().getEntryStore().add(scdle);
        ConfigRegistry.getInstance().getEntryStore().add(entry("on", "30", "minute", "interval", "other"));
        // JobScheduler only binds a job service guarded by BIND_JOB_SERVICE, so the manifest entry
        // is checked first.
        assertEquals("android.permission.BIND_JOB_SERVICE", context.getPackageManager()
                .getServiceInfo(new ComponentName(context, OperationJobService.class), 0).permission);
        OperationJobService service = Robolectric.setupService(OperationJobService.class);
        service.onStartJob(params(OperationConfigCodec.toBundle(scdle)));
        waitFor(() -> shadowOf(service).getIsJobFinished());
        assertTrue(SettingsStore.getInstance().getLong("scdle_lastupdate", 0L) > 0);
        // Running the scdle entry reschedules the other stored entry: "30" with "minute" becomes a
        // 30-minute period.
        assertEquals(30 * DateUtils.MINUTE_IN_MILLIS, job("other").getIntervalMillis());
    }

    @Test
    public void jobWithTheScheduleFlagReschedulesInsteadOfRunning() throws Exception {
        MomentEntry daily = entry("on", "0900", null, "time", "daily");
        PersistableBundle extras = OperationConfigCodec.toBundle(daily);
        // SCHEDULE set to "true" makes the service reschedule the entry instead of running it, so
        // daily_lastupdate stays 0.
        extras.putString(OperationJobService.SCHEDULE, "true");
        OperationJobService service = Robolectric.setupService(OperationJobService.class);
        service.onStartJob(params(extras));
        waitFor(() -> shadowOf(service).getIsJobFinished());
        assertTrue(job("daily").isPeriodic());
        assertEquals(DateUtils.DAY_IN_MILLIS, job("daily").getIntervalMillis());
        assertEquals(0L, SettingsStore.getInstance().getLong("daily_lastupdate", 0L));

        // A job with no extras must still finish rather than leave the job open.
        OperationJobService empty = Robolectric.setupService(OperationJobService.class);
        empty.onStartJob(params(new PersistableBundle()));
        waitFor(() -> shadowOf(empty).getIsJobFinished());
    }

    @Test
    public void alarmIntentRunsTheEntry() throws Exception {
        ConfigRegistry.getInstance().getEntryStore().add(entry("on", "", "", "once", SCDLE));
        OperationService service = Robolectric.setupService(OperationService.class);
        service.onHandleIntent(new Intent(context, OperationService.class).putExtra("config_data_obj", SCDLE));
        waitFor(() -> SettingsStore.getInstance().getLong("scdle_lastupdate", 0L) > 0);
    }

    @Test
    public void facadeSchedulesRemovesAndReportsJobs() {
        MomentEntry interval = entry("on", "20", "minute", "interval", "every20");
        facade.schedule(interval, true);
        assertEquals(20 * DateUtils.MINUTE_IN_MILLIS, job("every20").getIntervalMillis());
        facade.remove(interval);
        assertNull(job("every20"));

        // isEnabled is false with no pending jobs. Removing only the cdm entry clears every
        // pending job, including the one for "another".
        assertFalse(facade.isEnabled());
        facade.schedule(entry("on", "", "", "once", "cdm"), true);
        facade.schedule(entry("on", "", "", "once", "another"), true);
        assertTrue(facade.isEnabled());
        facade.removeAll(Arrays.asList(entry("on", "", "", "once", "cdm")));
        assertTrue(jobScheduler.getAllPendingJobs().isEmpty());
        assertFalse(facade.isEnabled());
    }

    @Test
    public void schedulerChoosesDailyIntervalOrOnce() {
        // The target time is 12 hours ahead, written as HHmm with seconds dropped, so the first
        // latency lies between about 11h29m and 12h30m. The job carries SCHEDULE so its first run
        // reschedules it daily.
        Calendar halfADayOn = Calendar.getInstance();
        halfADayOn.add(Calendar.HOUR_OF_DAY, 12);
        String time = String.format("%02d%02d", halfADayOn.get(Calendar.HOUR_OF_DAY), halfADayOn.get(Calendar.MINUTE));
        facade.schedule(entry("on", time, "", "time", "daily"), false);
        long latency = job("daily").getMinLatencyMillis();
        assertTrue(latency > 11 * DateUtils.HOUR_IN_MILLIS + 29 * DateUtils.MINUTE_IN_MILLIS);
        assertTrue(latency <= 12 * DateUtils.HOUR_IN_MILLIS + 30 * DateUtils.MINUTE_IN_MILLIS);
        assertEquals("true", job("daily").getExtras().getString(OperationJobService.SCHEDULE));

        // With the last run 20 minutes ago and a 1-hour interval, the next run is about 40 minutes
        // away.
        SettingsStore.getInstance().putLong("hourly_lastupdate", System.currentTimeMillis() - 20 * DateUtils.MINUTE_IN_MILLIS);
        facade.schedule(entry("on", "1", "hour", "interval", "hourly"), false);
        long hourly = job("hourly").getMinLatencyMillis();
        assertTrue(hourly > 39 * DateUtils.MINUTE_IN_MILLIS && hourly <= 40 * DateUtils.MINUTE_IN_MILLIS);

        Bundle moreData = new Bundle();
        moreData.putString("campaign", "c1");
        // Extra data travels in the job extras under EXTRA_MORE_DATA. A once entry is one-shot and
        // carries no SCHEDULE flag.
        new JobInfoScheduler(context).schedule(entry("on", "", "", "once", "single"), false, moreData);
        assertFalse(job("single").isPeriodic());
        assertNull(job("single").getExtras().getString(OperationJobService.SCHEDULE));
        assertEquals("c1", job("single").getExtras().getPersistableBundle(BaseScheduler.EXTRA_MORE_DATA).getString("campaign"));
    }

    @Test
    public void schedulerSkipsOffEmptyAndUnparsableEntries() {
        // A status other than "on", a time that is not HHmm digits, and a non-numeric interval
        // each schedule nothing.
        facade.schedule(entry("off", "", "", "once", "off"), true);
        facade.schedule(entry("", "", "", "once", "empty"), true);
        facade.schedule(entry("on", "9am", "", "time", "badtime"), false);
        facade.schedule(entry("on", "often", "minute", "interval", "badinterval"), false);
        assertTrue(jobScheduler.getAllPendingJobs().isEmpty());
    }

    @Test
    public void shortIntervalsAreRaisedToFifteenMinutes() {
        // JobScheduler's minimum period is 15 minutes, so an interval of 5 minutes is raised to
        // 15.
        facade.schedule(entry("on", "5", "minute", "interval", "five"), true);
        assertEquals(15 * DateUtils.MINUTE_IN_MILLIS, job("five").getIntervalMillis());
    }

    @Test
    public void runnerEndsAtOnceForAnUnknownKey() {
        AtomicReference<String> calls = new AtomicReference<>("");
        OperationCallbacks.Listener listener = new OperationCallbacks.Listener() {
            @Override
            public void onFinished() {
                calls.set(calls.get() + "finished ");
            }

            @Override
            public void onResult(OperationResult result) {
                calls.set(calls.get() + "result ");
            }
        };
        // An unknown key ends with onFinished alone and never calls onResult.
        new OperationRunner().run(context, "unknown", null, null, null, listener);
        assertEquals("finished ", calls.get());
    }

    @Test
    public void keyHolderHoldsOneKeyForTheProcess() throws Exception {
        // The key is set on another thread and read on this one, because the holder keeps one key
        // for the whole process.
        Thread writer = new Thread(() -> OperationKeyHolder.getInstance().setKey("k1"));
        writer.start();
        writer.join();
        assertEquals("k1", OperationKeyHolder.getInstance().getKey());
    }
}
