/*
 * Returns a sync handler message chosen by id.
 */
package app.inapp4;

import functions.Action;

// InAppSyncHandler
public final class MetaSyncPendingLog implements Action {

    public final int id;
    public final InAppSyncHandler h;

    public MetaSyncPendingLog(InAppSyncHandler x, int id) {
        this.id = id;
        this.h = x;
    }

    @Override
    public final Object invoke() { switch (id) {
        case 0: return "InApp_9.3.0_MetaSyncManager triggerPendingSync(): ";
        // Non-zero ids read pendingRequests from the handler at invoke time, so the count is the
        // size when logged, for example 3 with three pending entries.
        default: return "InApp_9.3.0_MetaSyncManager triggerPendingSync(): pendingImmediateSyncs: " + h.pendingRequests.size();
    }}
}
