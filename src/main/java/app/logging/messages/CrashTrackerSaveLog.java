/*
 * Two-way log-prefix supplier for the crash repository: invoke maps kind to a constant string and
 * changes no state.
 */
package app.logging.messages;

import functions.Action;

public final class CrashTrackerSaveLog implements Action {
    public final CrashStorageImpl repository;
    public final int kind;

    public CrashTrackerSaveLog(CrashStorageImpl repository, int kind) {
        this.repository = repository;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        // 0 maps to deleteExpiredSyncedCrashes(), the same text CrashTrackerExpiredLog gives for
        // 0; other values map to saveCrashData().
        switch (kind) {
            case 0:
                return "Core_CrashTrackerLocalRepositoryImpl deleteExpiredSyncedCrashes(): ";
            default:
                return "Core_CrashTrackerLocalRepositoryImpl saveCrashData(): ";
        }
    }
}
