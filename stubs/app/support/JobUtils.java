// Stand-in for the job-scheduler helpers of WorkManager's system job scheduler (served, but these
// members are private there).
package app.support;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import androidx.work.impl.background.systemjob.SystemJobService;

import java.util.ArrayList;
import java.util.List;

public final class JobUtils {

    public static final String tag = "SystemJobScheduler";

    private JobUtils() {
    }

    /** The pending jobs of WorkManager's job service; null when the scheduler cannot list them. */
    public static List<JobInfo> getPendingJobs(Context context, JobScheduler jobScheduler) {
        List<JobInfo> pendingJobs;
        try {
            pendingJobs = jobScheduler.getAllPendingJobs();
        } catch (Throwable t) {
            Log.e(tag, "getAllPendingJobs() is not reliable on this device.", t);
            return null;
        }
        if (pendingJobs == null) {
            return null;
        }
        ComponentName service = new ComponentName(context, SystemJobService.class);
        List<JobInfo> result = new ArrayList<>(pendingJobs.size());
        for (JobInfo jobInfo : pendingJobs) {
            if (service.equals(jobInfo.getService())) {
                result.add(jobInfo);
            }
        }
        return result;
    }

    /** Cancels one job; a failure is logged. */
    public static void cancelJobById(JobScheduler jobScheduler, int id) {
        try {
            jobScheduler.cancel(id);
        } catch (Throwable t) {
            Log.e(tag, "Exception while trying to cancel job (" + id + ")", t);
        }
    }
}
