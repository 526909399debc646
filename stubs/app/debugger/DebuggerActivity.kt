// Stand-in for the activity of the debugger UI, a separate module of the SDK's maker that is not in
// this tree. app.debugger.DebuggerUtils.shareText starts the share sheet from it.
package app.debugger

import android.app.Activity

/** The debugger screen: opened by a deep link whose extras carry the workspace id ("appId"). */
open class DebuggerActivity : Activity()
