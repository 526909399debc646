package app.account

import android.content.Context
import app.exception.SdkException
import app.executor.SdkTask
import app.logs.AppTask
import app.logs.ComponentRegistry
import app.logs.SdkInstanceManager
import app.logs.DeleteUserErrorLogSupplier
import app.logs.LogoutErrorLogSupplier
import app.logs.WorkTask

object UserAccount {
    /**
     * Asynchronously deletes the user's data associated with the given App Id.
     *
     * @param appId: AppId associated with the user
     * @throws SdkException if no SDK instance is initialised for [appId]
     * */
    @JvmStatic
    @Throws(SdkException::class)
    fun deleteUser(context: Context, appId: String, deviceIdErrorCallback: UserDeletionListener) {
        // Unlike logoutUser, a missing instance is an error here and is thrown to the caller
        // rather than ignored.
        val sdkInstance = SdkInstanceManager.getInstance(appId)
            ?: throw SdkException("SDK not initialised with given App-id")
        val mainController = ComponentRegistry.getMainController(sdkInstance)
        val instanceName = mainController.sdkInstance
        // Only the missing-instance case reaches the caller; any failure while submitting the task
        // is logged and swallowed.
        try {
            // Submitted as blocking, whereas the logout task is not.
            instanceName.taskHandler.submit(
                SdkTask(
                    tag = "TAG_DELETE_USER",
                    isUnique = true,
                    runnable = AppTask(mainController, context, deviceIdErrorCallback, 0)
                )
            )
        } catch (e: Throwable) {
            instanceName.logger.log(
                level = 1,
                throwable = e,
                message = DeleteUserErrorLogSupplier(mainController, 0)
            )
        }
    }

    /**
     * Asynchronously logs out the user for the given App Id.
     *
     * @param appId: AppId associated with the user
     * */
    @JvmStatic
    fun logoutUser(context: Context, appId: String) {
        // With no instance for appId, the call returns without error and nothing is logged.
        val sdkInstance = SdkInstanceManager.getInstance(appId) ?: return
        val mainController = ComponentRegistry.getMainController(sdkInstance)
        val instanceName = mainController.sdkInstance
        try {
            instanceName.taskHandler.submit(
                SdkTask(
                    tag = "LOGOUT_USER",
                    isUnique = false,
                    runnable = WorkTask(0, mainController, context)
                )
            )
        } catch (e: Throwable) {
            instanceName.logger.log(
                level = 1,
                throwable = e,
                message = LogoutErrorLogSupplier(mainController, 0)
            )
        }
    }
}
