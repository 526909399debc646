package app.callbacks

/**
 * The outcome callback handed to a Pigeon call; [kind] picks the merged body. Every kind used so
 * far ignores the outcome, as a fire-and-forget call to Dart does.
 */
class ResultCallback(private val kind: Int) : (Result<Any?>) -> Unit {

    override fun invoke(result: Result<Any?>) {
        when (kind) {
            else -> Unit
        }
    }
}
