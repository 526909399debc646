package app.traffic

import android.net.Uri
import android.os.Bundle

/**
 * The start of one activity, from which the traffic information of a session is read: the
 * activity's name, the URI it was opened with ([source]) and its extras.
 */
class OwnerContext(
    @JvmField val activityName: String,
    @JvmField val source: Uri?,
    @JvmField val extras: Bundle?
) {
    override fun toString(): String = "OwnerContext(activityName='$activityName', source=$source, extras=$extras)"
}
