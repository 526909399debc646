/*
 * Erases a user's data for one SDK instance: it wipes local state across modules, asks the server
 * to delete the customer, and switches a local enabled flag. clearData and deleteUser each run a
 * chain of module cleanups in a fixed order and log, rather than rethrow, the first failure, which
 * skips the remaining steps. requestUserDeletion builds a request from the repository's base
 * request, device id and user identifiers, posts it, and reduces the server's answer to a success
 * flag.
 */
package app.sdk.internal

import app.module.InboxManager
import android.content.Context
import sdk.internal.SdkPayload
import G6.CardHandlerProvider
import cleanup.DataCleaner
import app.push.PushManager
import app.logs.ActionLogSupplier
import components.ApiLogMessage
import app.logs.ComponentRegistry
import components.CoreLogMessage
import app.logs.LogEmptyCrashTask
import app.logs.ReverseLogMessageSupplier
import exceptions.SdkDisabledException
import app.files.ImageDiskCache
import java.io.File
import kotlinx.serialization.json.JsonObject
import app.model.SdkInstance
import app.user.session.UserModuleRegistry
import app.attributes.FailureResponse
import app.attributes.RestClient
import app.attributes.SuccessResponse
import org.json.JSONObject
import app.plugin.InAppManager as AnalyticsPluginProvider
import requests.DeletionResult
import requests.IdentityPayload
import requests.RequestPayload
import responses.UserDeletionResponse
import sync.batch.ExecutorHolder
import sync.FlagLogMessage
import sync.batch.SyncTrigger
import app.support.ImageUtils
import utils.JsonConfig
import utils.NetworkRequestHelper
import utils.TimeUtils

class UserDeletionHandler(
    val sdkInstance: SdkInstance
) {

    /**
     * Written only through setEnabled, which logs each change.
     */
    @JvmField var enabled = false

    fun clearData(context: Context) {
        try {
            sdkInstance.logger.log(message = CoreLogMessage(this, 28))
            // Analytics data is cleared first, and the safe calls below skip any module handler
            // that is null.
            ComponentRegistry.getAnalyticsManager(context, sdkInstance).clearData()
            val imageDiskCache = ImageDiskCache(context, sdkInstance)
            val imageFolder = File(imageDiskCache.basePath)
            // Checking both conditions means nothing is deleted when the path is missing or is a
            // plain file.
            if (imageFolder.exists() && imageFolder.isDirectory) {
                ImageDiskCache.deleteFolder(imageFolder)
            }
            CardHandlerProvider.cardHandler?.clearData(context, sdkInstance)
            InboxManager.handler?.clearData(context, sdkInstance)
            AnalyticsPluginProvider.plugin?.clearData(context, sdkInstance)
            PushManager.clearData(context, sdkInstance)
            DataCleaner.clear(context, sdkInstance)
            // Other modules are told of the deletion only after the local stores are cleared, so
            // an earlier exception means they are never told.
            UserModuleRegistry.onUserDeleted(sdkInstance)
        } catch (throwable: Throwable) {
            sdkInstance.logger.log(1, throwable, message = DraveTorMessage(this, 0))
        }
    }

    fun requestUserDeletion(context: Context): UserDeletionResponse {
        sdkInstance.logger.log(message = LogEmptyCrashTask(this, 20))
        val analyticsManager = ComponentRegistry.getAnalyticsManager(context, sdkInstance)
        val accountRepository = analyticsManager.localRepository
        // Shadows the constructor property, so from here on the method uses the analytics
        // manager's instance for the enabled check and the returned account meta.
        val sdkInstance = analyticsManager.sdkInstance
        // If either check fails, the method throws SdkDisabledException before any request is
        // built, and the caller must handle it.
        if (!accountRepository.getSdkStatus().isEnabled || !ImageUtils.isApiCallEnabled(sdkInstance)) {
            throw SdkDisabledException("Account/SDK disabled.")
        }
        val randomToken = ImageUtils.getRandomToken()
        val timeString = TimeUtils.currentTimeString()
        val baseRequest = accountRepository.getBaseRequest()
        val deviceId = accountRepository.getDeviceId()
        val identifiers = analyticsManager.getUserIdentifiers(
            accountRepository.getDeviceAttributes(),
            accountRepository.getTrackingState(),
            sdkInstance
        ).identifiers
        val deletionData = IdentityPayload(deviceId, JsonObject(identifiers))
        // Request id is a hash of a random token, a time string and the device id.
        val requestId = ImageUtils.hash("$randomToken$timeString${accountRepository.getDeviceId()}")
        val request = RequestPayload(baseRequest, deletionData, requestId)
        // This cast sits outside the try below, so an api manager of another type makes the whole
        // method throw.
        val apiManager = analyticsManager.remoteRepository.apiManager as SdkPayload
        val apiSdkInstance = apiManager.sdkInstance
        val result = try {
            val uri = NetworkRequestHelper.getBaseUriBuilder(apiSdkInstance)
                .appendEncodedPath("v1/sdk/customer/delete")
                .build()
            val jwt = apiSdkInstance.initConfig.networkRequestConfig.networkAuthorizationConfig.isJwtEnabled
            val requestBuilder = NetworkRequestHelper.getRequestBuilder(
                uri,
                apiSdkInstance,
                request.encryptionKey,
                apiManager.defaultHeaders,
                jwt
            )
            // The user manager is attached as authorization handler only when JWT is on for the
            // instance.
            if (jwt) requestBuilder.authorizationHandler = ComponentRegistry.getUserManager(context, apiSdkInstance)
            // The header repeats the request id held in the payload.
            requestBuilder.addHeader("MOE-REQUEST-ID", request.requestId)
            requestBuilder.body = JsonConfig.json.encodeToJsonElement(
                IdentityPayload.serializer(),
                request.payload
            ) as JsonObject
            RestClient(requestBuilder.build(), apiSdkInstance).execute()
        } catch (throwable: Throwable) {
            apiSdkInstance.logger.log(1, throwable, message = ApiLogMessage(apiManager, 9))
            // -100 marks a call that failed before any response arrived.
            FailureResponse(-100, "", emptyMap())
        }
        // A success becomes code 200 with the server message. A failure keeps its own code, for
        // example -100 with an empty message when the call threw.
        val response = when (result) {
            is SuccessResponse -> {
                // optString gives an empty string when the body has no message field. A body that
                // is not a JSON object throws here, outside the try.
                val message = JSONObject(result.data).optString("message")
                DeletionResult(200, message, true)
            }
            is FailureResponse -> DeletionResult(result.errorCode, result.errorMessage, false)
        }
        sdkInstance.logger.log(message = ActionLogSupplier(response, 8))
        // Only the account meta and the success flag leave this method; the code and message are
        // only logged.
        return UserDeletionResponse(ImageUtils.getAccountMeta(sdkInstance), response.isSuccess)
    }

    fun deleteUser(context: Context) {
        try {
            sdkInstance.logger.log(message = ReverseLogMessageSupplier(this, 23))
            // The deletion sync is triggered before any of the local cleanup below.
            ExecutorHolder.runSync(context, sdkInstance, SyncTrigger.DELETE_USER, false)
            CardHandlerProvider.cardHandler?.deleteUser(context, sdkInstance)
            AnalyticsPluginProvider.plugin?.configure(context, sdkInstance)
            PushManager.clearData(context, sdkInstance)
            DataCleaner.clear(context, sdkInstance)
            // Device data is cleared last, so it is left in place if any earlier step throws.
            ComponentRegistry.getDeviceController(context, sdkInstance).clearDeviceData()
        } catch (throwable: Throwable) {
            sdkInstance.logger.log(1, throwable, message = UserDeletionLogMessage(this, 1))
        }
    }

    fun setEnabled(enable: Boolean) {
        sdkInstance.logger.log(message = FlagLogMessage(1, enable))
        enabled = enable
    }
}
