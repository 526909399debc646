package app.push

import android.content.Context
import app.model.SdkInstance
import component.PushComponent

/** Entry to the push module's per-instance parts, backed by [ModuleState]. */
object PushModule {

    @JvmStatic
    fun getPushComponent(context: Context, sdkInstance: SdkInstance): PushComponent =
        PushComponent(ModuleState.getRepository(context, sdkInstance).localRepository)

    @JvmStatic
    fun getMessageListener(sdkInstance: SdkInstance): ModuleState.PushCache = ModuleState.getCache(sdkInstance)
}
