package component

import app.pushstorage.PushLocalRepositoryImpl

/** The push module's parts for one instance; for now its local [repository]. */
class PushComponent(@JvmField val repository: PushLocalRepositoryImpl)
