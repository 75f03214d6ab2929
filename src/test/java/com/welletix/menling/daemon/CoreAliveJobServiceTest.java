/*
 * Checks that the app's startup alone leaves exactly one periodic job pending for AliveJobService,
 * and that the job's start hook then starts DPS_Service.
 */
package com.welletix.menling.daemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import com.dps.ppcs_api.DPS_Service;
import com.welletix.menling.common.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreAliveJobServiceTest {

    @Test
    public void appStartSchedulesThePeriodicJobThatStartsThePushServiceWithoutFcm() {
        // Nothing is scheduled by the test, so the pending job must come from App's own startup,
        // which Robolectric runs before each test.
        JobScheduler scheduler = (JobScheduler) App.context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(1, scheduler.getAllPendingJobs().size());
        JobInfo job = scheduler.getAllPendingJobs().get(0);
        assertEquals(AliveJobService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic());

        // The job parameters are null, so the test passes only if the start path never reads them.
        Robolectric.buildService(AliveJobService.class).create().get().onStartJob(null);
        assertEquals(DPS_Service.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }
}
