/*
 * Action whose invoke returns a constant crash-repository log prefix, chosen by the kind fixed at
 * construction, so repeated calls yield identical text.
 */
package app.logging.messages;

import functions.Action;

public final class CrashTrackerDeleteLog implements Action {
    public final CrashStorageImpl repository;
    public final int kind;

    public CrashTrackerDeleteLog(CrashStorageImpl repository, int kind) {
        this.repository = repository;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        // Kind 0 names deleteAllSyncedCrashes(); every other kind, negatives included, names
        // isCrashSynced().
        switch (kind) {
            case 0:
                return "Core_CrashTrackerLocalRepositoryImpl deleteAllSyncedCrashes(): ";
            default:
                return "Core_CrashTrackerLocalRepositoryImpl isCrashSynced(): ";
        }
    }
}
