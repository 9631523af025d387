package com.appnext.core.remote;

import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;
import android.text.format.DateUtils;

import com.appnext.base.util.AppnextSdk;
import com.appnext.base.util.SettingsStore;
import com.appnext.core.config.SettingsMap;
import com.appnext.core.ra.services.ConfigSyncJobService;
import com.appnext.core.ra.services.ConfigSyncScheduler;
import com.appnext.core.remote.tasks.ConfigRefreshTask;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemoteTest {

    private Context context;
    private JobScheduler jobScheduler;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        AppnextSdk.init(context);
        SettingsStore.getInstance().init(context);
        // Both classes hold a static "instance". Nulling it before each test keeps a singleton
        // built in an earlier test, with its scheduled state, from carrying over.
        for (Class<?> singleton : new Class<?>[]{RemoteConfigManager.class, ConfigSyncScheduler.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    @Test
    public void refreshWithoutServerSchedulesConfigAndSendWithDefaults() {
        // With no server and no stored config, the defaults are a 4-hour config interval and a
        // 15-minute send interval.
        new ConfigRefreshTask(context, null).execute();
        assertEquals(4 * DateUtils.HOUR_IN_MILLIS, jobScheduler.getPendingJob(ConfigSyncScheduler.CONFIG_JOB_ID).getIntervalMillis());
        assertEquals(15 * DateUtils.MINUTE_IN_MILLIS, jobScheduler.getPendingJob(ConfigSyncScheduler.SEND_JOB_ID).getIntervalMillis());
    }

    @Test
    public void configJobRunsTheRefreshAndFinishes() throws Exception {
        // JobScheduler binds only services that require BIND_JOB_SERVICE, so the manifest entry
        // must keep this permission.
        assertEquals("android.permission.BIND_JOB_SERVICE", context.getPackageManager()
                .getServiceInfo(new ComponentName(context, ConfigSyncJobService.class), 0).permission);
        ConfigSyncJobService service = Robolectric.setupService(ConfigSyncJobService.class);
        // The send job id returns false, meaning no work is left running. The config job returns
        // true and finishes later on another thread.
        assertFalse(service.onStartJob(params(ConfigSyncScheduler.SEND_JOB_ID)));
        assertTrue(service.onStartJob(params(ConfigSyncScheduler.CONFIG_JOB_ID)));
        // The job finishes off the test thread, so this polls for up to 100 × 50 ms = 5 s before
        // asserting.
        for (int i = 0; i < 100 && !shadowOf(service).getIsJobFinished(); i++) {
            Thread.sleep(50);
        }
        assertTrue(shadowOf(service).getIsJobFinished());
        // The config job is still pending after a run, so the refresh keeps its own schedule.
        assertNotNull(jobScheduler.getPendingJob(ConfigSyncScheduler.CONFIG_JOB_ID));
    }

    private static JobParameters params(int jobId) {
        // Only the job id and an empty extras bundle are set; every other argument is null, zero
        // or false.
        return new JobParameters(null, null, jobId, new PersistableBundle(), null, null, 0, false, false, false, null, null, null);
    }

    @Test
    public void keptConfigSetsIntervalAndTurnsSendingOff() {
        // A send job is scheduled first so the test can show that rc_send OFF cancels it.
        ConfigSyncScheduler.getInstance(context).scheduleSend(3600);
        // config_int is in seconds: 7200 s becomes the 2-hour interval asserted below.
        SettingsStore.getInstance().putString("config_store", "{\"rc_send\":\"OFF\",\"config_int\":7200}");
        new ConfigRefreshTask(context, null).execute();
        assertEquals(2 * DateUtils.HOUR_IN_MILLIS, jobScheduler.getPendingJob(ConfigSyncScheduler.CONFIG_JOB_ID).getIntervalMillis());
        assertNull(jobScheduler.getPendingJob(ConfigSyncScheduler.SEND_JOB_ID));
    }

    @Test
    public void usageReportsOnlyPackagesNotReportedInTheLast30MinutesPerCategory() throws Exception {
        AppUsageTracker tracker = new AppUsageTracker(context);
        // Each category keeps its own sent record: "a" already reported as foreground is still new
        // as background. Category 0 matches nothing and returns an empty array.
        int foreground = AppUsageTracker.UsageCategory.FOREGROUND_APPS;
        assertEquals("[\"a\",\"b\"]", tracker.getNewPackages(new JSONArray("[\"a\",\"b\"]"), foreground).toString());
        assertEquals("[\"c\"]", tracker.getNewPackages(new JSONArray("[\"a\",\"c\"]"), foreground).toString());
        assertEquals("[\"a\"]", tracker.getNewPackages(new JSONArray("[\"a\"]"), AppUsageTracker.UsageCategory.BACKGROUND_APPS).toString());
        assertEquals("[]", tracker.getNewPackages(new JSONArray("[\"z\"]"), 0).toString());

        // 31 minutes is just past the 30-minute window, so a package last sent then counts as new
        // again. Entries live in the "ra" preferences as packageName/packageNameSentTime pairs.
        long old = System.currentTimeMillis() - 31 * DateUtils.MINUTE_IN_MILLIS;
        context.getSharedPreferences("ra", Context.MODE_PRIVATE).edit().putString(AppUsageTracker.FOREGROUND_APPS,
                "[{\"packageName\":\"a\",\"packageNameSentTime\":" + old + "}]").commit();
        assertEquals("[\"a\"]", tracker.getNewPackages(new JSONArray("[\"a\"]"), foreground).toString());
    }

    @Test
    public void settingsMapKeepsTheSectionsParsedBeforeABrokenOne() {
        // Values are returned as strings whatever their JSON type: 1 becomes "1" and true becomes
        // "true".
        SettingsMap full = new SettingsMap("{\"settings\":{\"a\":1,\"b\":true},\"new\":{\"x\":\"1\"},\"existing\":{\"y\":\"2\"}}");
        assertEquals("1", full.getSetting("a"));
        assertEquals("true", full.getSetting("b"));
        assertEquals("2", full.getSectionValue("existing", "y"));

        // "existing" is a number, not an object, so parsing fails there. The "settings" and "new"
        // sections parsed before it stay readable, and a missing key gives null.
        SettingsMap broken = new SettingsMap("{\"settings\":{\"a\":\"1\"},\"new\":{\"x\":\"1\"},\"existing\":5}");
        assertEquals("1", broken.getSetting("a"));
        assertEquals("1", broken.getSectionValue("new", "x"));
        assertNull(broken.getSectionValue("existing", "y"));
        assertNull(broken.getSectionValue("new", "missing"));
    }
}
