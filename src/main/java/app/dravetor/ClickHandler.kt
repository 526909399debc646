package app.dravetor

import app.model.SdkInstance

/** Handles a click on one of the instance's push notifications. */
class ClickHandler(@JvmField val sdkInstance: SdkInstance)
