package app.action

/** An observer of an instance's actions, such as a tracked event. */
fun interface RequestContext {
    fun onChanged(actionData: ActionData)
}
