// Stand-in for Firebase components' optional provider (package-private in the library): the
// current delegate and the handler waiting for one.
package components

import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider

class OptionalProvider(
    @JvmField var delegate: Provider<*>,
    @JvmField var handler: Deferred.DeferredHandler<Any?>?,
) {
    companion object {
        /** The delegate of a provider that nothing was provided to yet. */
        @JvmField
        val EMPTY: Provider<*> = Provider<Any?> { null }
    }
}
