package example

import android.app.Activity

/** The host app's screen: it gives the SDK an activity lifecycle. */
class ExampleActivity : Activity()
