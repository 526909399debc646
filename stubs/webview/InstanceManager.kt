// Stand-in for the instance manager of the webview_flutter_android plug-in (a Flutter plug-in,
// which no registry serves): the Java objects shared with Dart by identifier, held strongly and
// weakly; weak references that the collector clears are reported to Dart. Called members only.
package webview

import android.os.Handler
import android.os.Looper
import java.lang.ref.ReferenceQueue
import java.lang.ref.WeakReference

class InstanceManager(@JvmField val finalizationListener: FinalizationListener) {

    /** Tells Dart which identifiers lost their Java object. */
    class FinalizationListener(@JvmField val api: InstanceManagerApi)

    @JvmField var isClosed: Boolean = false
    @JvmField val referenceQueue: ReferenceQueue<Any> = ReferenceQueue()
    @JvmField val referenceIdentifiers: MutableMap<WeakReference<Any>, Long> = HashMap()
    @JvmField val weakInstances: MutableMap<Long, WeakReference<Any>> = HashMap()
    @JvmField val strongInstances: MutableMap<Long, Any> = HashMap()
    @JvmField val handler: Handler = Handler(Looper.getMainLooper())
    @JvmField var cleanupRunnable: Runnable = Runnable {}
    @JvmField val cleanupInterval: Long = 3000
}
