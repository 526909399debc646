/*
 * When invoked, produces a value chosen by the type code, casting the owner to whatever that case
 * needs. Most cases return a log string, but case 1 opens a file connection for a data store and
 * registers its file as active. A wrong owner type throws ClassCastException at invoke time, not
 * at construction.
 */
package app.richpush.templates

import datastore.DataStoreImpl
import datastore.FileStorage
import datastore.FileStorageConnection
import app.common.FileCallback
import app.events.EntityParser
import bridge.InboxBridge
import app.window.NotificationContext

class DiagnosticMessage(private val owner: Any?, private val type: Int) : () -> Any? {
    override fun invoke(): Any? = getLogMsg()
    private fun getLogMsg() = when (type) {
        0 -> {
            "RichPush_6.1.0_CarouselBuilder buildSimpleCarousel() : Template: " + (owner as ImageCacheManager).template.expandedTemplate
        }
        1 -> {
            @Suppress("UNCHECKED_CAST")
            val storage = (owner as DataStoreImpl<*>).storage as FileStorage<Any?>
            // The canonical path is used so that two spellings of the same file collide in the
            // active-file check.
            val file = storage.produceFile()
                .canonicalFile.also { file ->
                synchronized(FileStorage.activeFilesLock) {
                    val absolutePath = file.absolutePath
                    // If a path is already in activeFiles, check throws IllegalStateException.
                    // Holding the lock keeps this lookup and the add below as one step.
                    check(absolutePath !in FileStorage.activeFiles) {
                        "There are multiple DataStores active for the same file: $absolutePath. You" +
                            " should either maintain your DataStore as a singleton or confirm that" +
                            " there is no two DataStore's active on the same file (by confirming" +
                            " that the scope is cancelled)."
                    }
                    FileStorage.activeFiles.add(absolutePath)
                }
            }

            FileStorageConnection<Any?>(
                file,
                storage.serializer,
                storage.coordinatorProducer(file),
                FileCallback(file, 2),
            )
        }
        2 -> {
             // The cast only verifies the owner's type, and its value is not used in the text.
             owner as InboxBridge
            "MoEInboxPlugin_5.0.1_InboxHelper getUnClickedMessagesCount() : Payload empty."
        }
        3 -> {
             owner as EntityParser
            "PayloadTransformer appendDateAttributes() : "
        }
        // Here `as` binds tighter than `+`, so the owner itself must be a String.
        4 -> {
            "MoEPluginBase_5.1.1__PluginHelper logout() Payload: " + owner as String
        }
        else -> (owner as NotificationContext)
            .run {
                tag + " onNotificationClick() : self handled notification redirection"
        }
    }

}
