package app.inapp.config

import app.inappmodel.InAppContainer
import app.session.InAppType

/** What removing an in-app view needs to know of it: its kind and, for a native in-app, its outer container. */
class InAppViewModel(@JvmField val inAppType: InAppType, @JvmField val container: InAppContainer?) {
    override fun toString(): String = "InAppViewModel(inAppType=$inAppType, container=$container)"
}
