package requests

/** The outcome of a delete-user call: the status code, the server's message and success. */
class DeletionResult(@JvmField val code: Int, @JvmField val message: String, @JvmField val isSuccess: Boolean) {
    override fun toString(): String = "DeletionResult(code=$code, message=$message, isSuccess=$isSuccess)"
}
