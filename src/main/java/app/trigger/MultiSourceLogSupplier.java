/*
 * Produces a log value for many unrelated components from one object and a kind code. invoke
 * switches on the kind, casts the stored value to the type that branch expects, and returns one of
 * three things: a fixed message, a message built from that value, or, for kinds 1 and 2, a
 * computed result. Kinds 0 to 20 have branches, and any other value treats the object as an
 * Intent. Since the value is typed Object, a kind paired with an object of the wrong type fails
 * with ClassCastException only when invoke runs.
 */
package app.trigger;

import android.content.Intent;

import app.push.SdkActivity;

import app.account.Properties;
import app.activities.NetworkDataSecurityConfig;
import app.bootstrap.AppLifecycleObserver;
import app.compat.bridge.ReferrerHandler;
import app.inapp.media.ImageNudgeBuilder;
import app.inapp.view.NativeViewEngine;
import app.inapp4.ConfigurationChangeHandler;
import app.push.NotificationBuildContext;
import app.push.PushNotificationManager;
import app.support.DateFormatter;

import text.LogStringFormatter;

import app.lifecycle.ActivityLifecycleHandler;
import app.lifecycle.ApplicationLifecycleHandler;
import app.lifecycle.ApplicationLifecycleObserver;
import app.lifecycle.GlobalLifecycleHandler;

import app.nudge.NudgePosition;

import app.inapp.model.DelayState;

import app.flutter.EventEmitter;

import app.geofence.GeofenceController;

import functions.Action;

import app.evaluation.Evaluator;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Set;

import text.StringUtils;

public final class MultiSourceLogSupplier implements Action {
    public final int kind;
    public final Object value;

    /**
     * Nothing here ties value to kind; the pairing is tested only by the cast in invoke.
     */
    public MultiSourceLogSupplier(Object value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ((ReferrerHandler) this.value).getClass();
                return "TriggerEvaluator_2.1.0_Evaluator evaluateEnrichedEvent() : ";
            // Returns a Boolean, not a message. For example, encryption off gives true whatever
            // the keys hold, while encryption on with a debug key set but a blank release key
            // gives false.
            case 1: {
                AppLifecycleObserver appLifecycleObserver = (AppLifecycleObserver) this.value;
                NetworkDataSecurityConfig networkDataSecurityConfig = appLifecycleObserver.config.getNetworkRequestConfig().getNetworkDataSecurityConfig();
                boolean encryptionEnabled = networkDataSecurityConfig.encryptionEnabled;
                // Valid when encryption is off, or when both encryption keys are present.
                return !encryptionEnabled || encryptionEnabled && !StringUtils.isBlank(networkDataSecurityConfig.encryptionEncodedDebugKey) && !StringUtils.isBlank(appLifecycleObserver.config.getNetworkRequestConfig().getNetworkDataSecurityConfig().encryptionEncodedReleaseKey);
            }
            case 2:
                return androidx.activity.h_2.c((androidx.activity.h_2) this.value);
            // From here most branches only dereference the cast value and return a fixed text, but
            // the cast still throws when the value has another type.
            case 3:
                ((ActivityLifecycleHandler) this.value).getClass();
                return "Core_ActivityLifecycleHandler onResume() : ";
            case 4:
                ((ApplicationLifecycleHandler) this.value).getClass();
                return "Core_ApplicationLifecycleHandler onAppOpen() : Account Disabled";
            case 5:
                ((ApplicationLifecycleObserver) this.value).getClass();
                return "Core_ApplicationLifecycleObserver onStart() : ";
            case 6:
                ((GlobalLifecycleHandler) this.value).getClass();
                return "Core_GlobalApplicationLifecycleHandler onDestroy() : ";
            case 7:
                // The text comes from SdkActivity.onCreateLog, which receives the cast activity.
                return SdkActivity.onCreateLog((SdkActivity) this.value);
            case 8:
                ((EventEmitter) this.value).getClass();
                return "MoEFlutter_EventEmitterImpl emit() : ";
            case 9:
                ((GeofenceController) this.value).getClass();
                return "Geofence_5.0.2_GeofenceController onGeofenceHit() : ";
            case 10:
                ((ConfigurationChangeHandler) this.value).getClass();
                return "InApp_9.3.0_ConfigurationChangeHandler clearNudgeInAppConfigCache():";
            case 11:
                ((Evaluator) this.value).getClass();
                return "InApp_9.3.0_Evaluator isCampaignEligibleForDisplay() : Cannot show campaign: meta.campaignId reason: campaign expired";
            case 12:
                // Only the set's size is logged; for example, two visible nudges yield a message
                // ending in 2.
                return "InApp_9.3.0_InAppModuleManager isNudgePositionProcessing(): visible nudges: " + ((Set) this.value).size();
            case 13:
                return "InApp_9.3.0_InAppModuleManager removeProcessingNudgePosition() : Removing from position: " + ((NudgePosition) this.value);
            case 14:
                DelayState delayState = (DelayState) this.value;
                long globalDelay = delayState.globalDelay;
                long lastShowAt = delayState.lastShowAt;
                long currentTime = delayState.currentTime;
                // Newlines put each value on its own line. The global delay is appended raw, while
                // the two times go through DateFormatter.
                StringBuilder builder = new StringBuilder("InApp_9.3.0_Utils logCurrentInAppState() : \n Global Delay: ");
                builder.append(globalDelay);
                builder.append("\n Last campaign show at: ");
                // The stored time is multiplied by 1000 because Date takes milliseconds, so a
                // lastShowAt of 90 becomes new Date(90000). The product is computed in long
                // arithmetic.
                builder.append(DateFormatter.format(new Date(lastShowAt * 1000)));
                builder.append("\n Current Time: ");
                builder.append(DateFormatter.format(new Date(currentTime * 1000)));
                return builder.toString();
            case 15:
                ((Properties) this.value).getClass();
                return "Core_Properties addAttribute() : ";
            case 16:
                // LogStringFormatter.join assembles the message from the engine's logTag and a
                // fixed suffix; the image builder branch uses the same pattern with its imageTag.
                return LogStringFormatter.join(new StringBuilder(), ((NativeViewEngine) this.value).logTag, " styleContainer() : will style container");
            case 17:
                // LinkedHashMap's toString lists the identifiers in insertion order.
                return "Core_Notifier onUserIdentitySet() : Identifiers: " + (LinkedHashMap) this.value;
            case 18:
                return LogStringFormatter.join(new StringBuilder(), ((ImageNudgeBuilder) this.value).imageTag, " createView() : will create image view");
            case 19:
                ((NotificationBuildContext) this.value).getClass();
                return "PushBase_9.2.2_NotificationBuilder addActionButtonToNotification() : Adding action buttons";
            case 20:
                ((PushNotificationManager) this.value).getClass();
                return "PushBase_9.2.2_NotificationHandler handleShowMultipleNotification() : showMultipleNotification is disabled, cancelling notification update.";
            // Any kind above 20 or below 0 lands here. Intent.getExtras returns null when the
            // intent carries no extras, and that prints as null.
            default:
                return "PushBase_9.2.2_Utils cancelAlarm(): " + ((Intent) this.value).getExtras();
        }
    }
}
