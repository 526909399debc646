package updates

/** An update to apply later; [process] applies it. */
class UpdateTask(private val update: Runnable) {
    companion object {
        @JvmStatic
        fun process(task: UpdateTask) = task.update.run()
    }
}
