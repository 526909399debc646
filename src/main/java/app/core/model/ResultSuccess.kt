package app.core.model

/** A call that worked, with what it gave ([data]). */
class ResultSuccess(@JvmField val data: Any?) : CallResult {
    override fun toString(): String = "ResultSuccess(data=$data)"
}
