// Stand-in for WorkManager's access to its own job scheduler (served, but not as a public member
// in the version on the class path).
package app.support;

import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Build;

public final class WorkManagerHelper {

    private WorkManagerHelper() {
    }

    /** The job scheduler that holds WorkManager's jobs: its own namespace from API 34. */
    public static JobScheduler getJobScheduler(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (Build.VERSION.SDK_INT >= 34) {
            return scheduler.forNamespace("androidx.work.systemjobscheduler");
        }
        return scheduler;
    }
}
