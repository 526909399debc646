/*
 * Returns, through invoke, one of two constant crash-repository log prefixes; kind is final, so an
 * instance always yields the same one.
 */
package app.logging.messages;

import functions.Action;

public final class CrashTrackerExpiredLog implements Action {
    public final CrashStorageImpl repository;
    public final int kind;

    public CrashTrackerExpiredLog(CrashStorageImpl repository, int kind) {
        this.repository = repository;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        // 0 selects deleteExpiredSyncedCrashes(); anything else selects isCrashDataSaved() with no
        // space before the colon.
        switch (kind) {
            case 0:
                return "Core_CrashTrackerLocalRepositoryImpl deleteExpiredSyncedCrashes(): ";
            default:
                return "Core_CrashTrackerLocalRepositoryImpl isCrashDataSaved(): ";
        }
    }
}
