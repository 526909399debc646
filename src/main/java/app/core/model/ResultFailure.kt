package app.core.model

/** A call that failed, with what is known of the failure ([data]). */
class ResultFailure(@JvmField val data: Any?) : CallResult {
    override fun toString(): String = "ResultFailure(data=$data)"
}
