package app.dravetor

import app.model.SdkInstance

/**
 * The push module's handler of notification actions (snooze, remind later, ...). The actions
 * themselves run in the push module; this tree only logs about them.
 */
class ActionHandler(@JvmField val sdkInstance: SdkInstance)
