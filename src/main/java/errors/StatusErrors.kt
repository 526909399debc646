package errors

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.common.api.Status

/** Turns a failed Play services [Status] into the exception a Task fails with. */
object StatusErrors {

    /** A status that carries a resolution gives a ResolvableApiException. */
    @JvmStatic
    fun toException(status: Status): ApiException =
        if (status.hasResolution()) ResolvableApiException(status) else ApiException(status)
}
