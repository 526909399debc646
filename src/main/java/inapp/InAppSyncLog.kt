package inapp

import functions.Action
import app.inapp4.InAppSyncHandler

/** Log text of the [owner]'s in-app display steps; [id] picks the text (every id gives the one text). */
class InAppSyncLog(@JvmField val owner: InAppSyncHandler, @JvmField val id: Int) : Action {
    override fun invoke(): Any = "InApp_9.3.0_MetaSyncManager syncMeta() : Submitting the meta sync job."
}
