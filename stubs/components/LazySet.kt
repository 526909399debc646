// Stand-in for Firebase components' lazy set (package-private in the library): the values once
// built, and the providers queued until then.
package components

import com.google.firebase.inject.Provider

class LazySet(
    @JvmField val values: MutableSet<Any?>?,
    @JvmField val providers: MutableSet<Provider<*>>,
)
