/*
 * Supplies a crash-repository log prefix as an Action; invoke picks one of two constant strings by
 * kind and returns it unchanged on every call.
 */
package app.logging.messages;

import functions.Action;

public final class CrashTrackerDeleteAllLog implements Action {
    public final CrashStorageImpl repository;
    public final int kind;

    public CrashTrackerDeleteAllLog(CrashStorageImpl repository, int kind) {
        this.repository = repository;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        // 0 gives deleteAllCrashData(); any other value gives saveCrashData().
        switch (kind) {
            case 0:
                return "Core_CrashTrackerLocalRepositoryImpl deleteAllCrashData(): ";
            default:
                return "Core_CrashTrackerLocalRepositoryImpl saveCrashData(): ";
        }
    }
}
