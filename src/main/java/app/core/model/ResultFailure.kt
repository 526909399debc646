package app.core.model

/** A call that failed, with what is known of the failure ([data]). */
class ResultFailure(@JvmField val data: Any?) : ResultData {
    override fun toString(): String = "ResultFailure(data=$data)"
}
