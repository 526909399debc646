/*
 * Handles callbacks from three unrelated sources, each tied to its own constructor: campaign
 * checks against an SDK instance, the install-referrer setup result, and a Tasks success that
 * completes a TaskCompletionSource with a StringResult. The value field keeps only the object the
 * chosen constructor stored, and each method casts it to the type it expects, so a method called
 * on a handler built for another purpose throws ClassCastException. The campaign checks log
 * through Logger, passing their messages as lambdas.
 */
package app.compat.bridge

import android.os.RemoteException

import triggermodel.Campaign
import triggermodel.Event

import com.android.installreferrer.api.ReferrerDetails
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.TaskCompletionSource

import conditions.ConditionEvaluator

import com.facebook.internal.InstallReferrerUtil

import jobs.TaskHandle
import jobs.TaskListener
import jobs.TaskNode

import app.logger.Logger2 as Logger

import org.json.JSONObject

import com.android.installreferrer.api.InstallReferrerClient as ReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener

import results.ResultOwner
import results.StringResult

import com.facebook.internal.instrument.crashshield.CrashShieldHandler

import app.model.SdkInstance


class ReferrerHandler : InstallReferrerStateListener, OnSuccessListener<Any?> {
    @JvmField
    val value: Any?

    constructor(owner: ResultOwner, completion: TaskCompletionSource<*>) {
        // Only the completion source is kept, and onSuccess completes it.
        value = completion
    }

    constructor() {
        value = ArrayList<Any>()
    }

    constructor(sdkInstance: SdkInstance) {
        value = sdkInstance
    }

    /**
     * The callback is dropped; the client is kept so handleSetupResult can read the referrer and
     * end the connection.
     */
    constructor(client: ReferrerClient, callback: InstallReferrerUtil.Callback) {
        value = client
    }

    constructor(handle: TaskHandle, node: TaskNode, listener: TaskListener) {
        value = null
    }

    /**
     * Matches only when the event name equals eventName and, when a non-empty attribute filter is
     * given, ConditionEvaluator accepts the event's attributes against it; a null or empty filter
     * matches any event with that name. Any throwable is logged and gives false.
     */
    fun validateCampaign(event: Event, eventName: String?, attributes: JSONObject?): Boolean {
        val sdkInstance = value as SdkInstance
        var isValid = false
        try {
            Logger.log(sdkInstance.logger, 0, null, null, { "validateCampaign() : event=$event, eventName=$eventName, attributes=$attributes" }, 7)
            val matches = event.name == eventName &&
                (attributes == null || attributes.length() == 0 || ConditionEvaluator.matches(sdkInstance, attributes, event.attributes))
            Logger.log(sdkInstance.logger, 0, null, null, { "validateCampaign() : result=$matches" }, 7)
            isValid = matches
        } catch (e: Throwable) {
            Logger.log(sdkInstance.logger, 1, e, null, { "validateCampaign() : failed" }, 4)
        }
        return isValid
    }

    /**
     * A -1 in either expiryDuration or triggerTime means the campaign never counts as expired.
     * Example: triggerTime 1,000,000 and expiryDuration 3,600,000 count as expired only once the
     * clock passes 4,660,000 ms.
     */
    fun isCampaignExpired(campaignPathInfo: Campaign): Boolean {
        val sdkInstance = value as SdkInstance
        Logger.log(sdkInstance.logger, 0, null, null, { "isCampaignExpired() : checking expiry" }, 7)
        val expiryDuration = campaignPathInfo.expiryDuration
        var expired = false
        if (expiryDuration != -1L) {
            val triggerTime = campaignPathInfo.triggerTime
            // expired once trigger time plus duration plus 60 s has passed
            if (triggerTime != -1L && triggerTime + expiryDuration + 60000 < System.currentTimeMillis()) {
                expired = true
            }
        }
        val result = expired
        Logger.log(sdkInstance.logger, 0, null, null, { "isCampaignExpired() : expired=$result" }, 7)
        return result
    }

    fun handleSetupResult(responseCode: Int) {
        // Returns at once while CrashShieldHandler blocks this handler.
        if (CrashShieldHandler.isObjectCrashing(this)) {
            return
        }
        val client = value as ReferrerClient
        try {
            // A non-zero code stores no referrer; only code 2 still sets is_referrer_updated, and
            // every code ends the connection.
            if (responseCode != 0) {
                if (responseCode == 2) {
                    com.facebook.FacebookSdk.getApplicationContext().getSharedPreferences("com.facebook.sdk.appEventPreferences", 0).edit()
                        .putBoolean("is_referrer_updated", true).apply()
                }
            } else {
                val details: ReferrerDetails
                try {
                    details = client.installReferrer
                } catch (e: RemoteException) {
                    // A RemoteException leaves the flag unset but still disconnects.
                    try {
                        client.endConnection()
                    } catch (e2: Exception) {
                    }
                    return
                }
                val referrer = details.installReferrer
                // Only referrers containing fb or facebook are saved, but the updated flag is set
                // either way, so a completed read is recorded even when nothing is stored.
                if (referrer != null && (referrer.contains("fb") || referrer.contains("facebook"))) {
                    val label = InstallReferrerUtil
                    com.facebook.FacebookSdk.getApplicationContext().getSharedPreferences("com.facebook.sdk.appEventPreferences", 0).edit()
                        .putString("install_referrer", referrer).apply()
                }
                com.facebook.FacebookSdk.getApplicationContext().getSharedPreferences("com.facebook.sdk.appEventPreferences", 0).edit()
                    .putBoolean("is_referrer_updated", true).apply()
            }
            // Disconnect failures are ignored, so they never reach CrashShieldHandler.
            try {
                client.endConnection()
            } catch (e: Exception) {
            }
            return
        } catch (e: Throwable) {
            CrashShieldHandler.handleThrowable(e, this)
            return
        }
    }

    /** The install-referrer client's setup result: see [handleSetupResult]. */
    override fun onInstallReferrerSetupFinished(responseCode: Int) = handleSetupResult(responseCode)

    /** A lost connection to the referrer service needs nothing. */
    override fun onInstallReferrerServiceDisconnected() {
    }

    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(result: Any?) {
        // Takes the success result as a nullable String token and wraps it with the first two
        // StringResult fields null. Calling setResult on a TaskCompletionSource that is already
        // complete throws IllegalStateException, so this may run at most once per source.
        val token = result as String?
        val stringResult = StringResult(null, null, token)
        (value as TaskCompletionSource<StringResult>).setResult(stringResult)
    }
}
