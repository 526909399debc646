/*
 * Grants or revokes consent for the SDK instance registered under an App Id, returning silently
 * when no instance is found. Each call reads the consent flag stored before the change and writes
 * the new flag only when the instance is valid. It asks the main controller to register the device
 * again when the old flag differs from the requested one. Granting also runs the helper's feature
 * enabling and GDPR status update. Throwables raised inside the body are caught and logged at
 * level 1 rather than rethrown.
 */
package app.account

import android.content.Context
import app.logs.ComplianceHelper
import app.logs.ComplianceLogMessage
import app.logs.ComplianceLogMessageSupplier
import app.logs.ComponentRegistry
import app.logs.SdkInstanceManager
import app.logs.LogMessageSupplier4
import app.logs.LogMessageSupplier5
import app.logs.SdkHelper
import app.logs.UsageLogSupplier
import app.model.ComplianceType

object ConsentActions {

    /**
     * Grants consent for the SDK instance of the given App Id.
     */
    @JvmStatic
    fun grantConsent(context: Context, appId: String) {
        val instanceName = SdkInstanceManager.getInstance(appId) ?: return
        val complianceHelper = ComplianceHelper(instanceName, 0)
        try {
            instanceName.logger.log(message = ComplianceLogMessage(complianceHelper, 1))
            // Read before the store below so that it holds the previous state; for example, stored
            // false and then grant gives re-registration.
            val consentStatus = ComponentRegistry.getAnalyticsManager(context, instanceName)
                .localRepository.getConsentState().isGranted

            // When the instance is invalid nothing is stored, but the re-registration check still
            // compares against the old flag.
            if (SdkHelper.isInstanceValid(context, instanceName)) {
                val analyticsController = ComponentRegistry.getAnalyticsManager(context, instanceName)
                analyticsController.storeConsentState(true)
            }

            // Runs even when the store above was skipped.
            complianceHelper.enableFeatures(context)
            complianceHelper.updateComplianceStatus(context, ComplianceType.GDPR)
            // consent state changed, so the device is registered again
            if (!consentStatus) {
                instanceName.logger.log(message = LogMessageSupplier4(complianceHelper, 0))
                val mainController = ComponentRegistry.getMainController(instanceName)
                mainController.deviceAddHandler.value.registerDevice(context)
            }
        } catch (e: Throwable) {
            instanceName.logger.log(
                level = 1,
                throwable = e,
                message = UsageLogSupplier(complianceHelper, 0)
            )
        }
    }

    /**
     * Revokes consent for the SDK instance of the given App Id.
     */
    @JvmStatic
    fun revokeConsent(context: Context, appId: String) {
        val instanceName = SdkInstanceManager.getInstance(appId) ?: return
        val complianceHelper = ComplianceHelper(instanceName, 0)
        try {
            instanceName.logger.log(message = ComplianceLogMessageSupplier(complianceHelper, 1))
            val consentStatus = ComponentRegistry.getAnalyticsManager(context, instanceName)
                .localRepository.getConsentState().isGranted

            // Mirrors grant, writing false; no feature or GDPR update follows on revoke.
            if (SdkHelper.isInstanceValid(context, instanceName)) {
                val analyticsController = ComponentRegistry.getAnalyticsManager(context, instanceName)
                analyticsController.storeConsentState(false)
            }
            // consent state changed, so the device is registered again
            if (consentStatus) {
                // Reached only when consent was previously granted, so revoking twice registers
                // once.
                instanceName.logger.log(message = LogMessageSupplier4(complianceHelper, 0))
                val mainController = ComponentRegistry.getMainController(instanceName)
                mainController.deviceAddHandler.value.registerDevice(context)
            }
        } catch (e: Throwable) {
            instanceName.logger.log(
                level = 1,
                throwable = e,
                message = LogMessageSupplier5(complianceHelper, 0)
            )
        }
    }
}
