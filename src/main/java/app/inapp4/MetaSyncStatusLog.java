/*
 * Returns a sync handler message: id 0 is fixed, and any other id reports the handler's identities
 * and cacheKey.
 */
package app.inapp4;

import functions.Action;

// InAppSyncHandler
public final class MetaSyncStatusLog implements Action {

    public final int id;
    public final InAppSyncHandler h;

    public MetaSyncStatusLog(InAppSyncHandler x, int id) {
        this.id = id;
        this.h = x;
    }

    @Override
    public final Object invoke() { switch (id) {
        case 0: return "InApp_9.3.0_MetaSyncManager resetMetaSyncStatus() : Reset InApp Meta sync status";
        // Both fields are read and turned into strings when invoke runs, so changes made to the
        // handler after construction show up in the text.
        default: return "InApp_9.3.0_MetaSyncManager fetchUserIdentitiesAndSyncMeta(): user identity: " + h.identities + ", uid: " + h.cacheKey;
    }}
}
