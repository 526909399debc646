/*
 * Turns an integer kind plus two values into one log string, built when invoke is called, using
 * its own message table. The secondary constructor fixes kind at 0 and stores the current and
 * previous identity maps in target and payload. So for kind 0, target holds data rather than the
 * object that logs. Every other branch casts target and payload to the types its kind expects, and
 * a wrong type throws from invoke. Kinds 0 through 24 have branches, and every other value falls
 * to the else branch for the bitmap cache.
 */
package app.callbacks

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import app.action.ActionData
import app.action.ObserverRegistry
import app.bootstrap.SdkInitializer
import app.entities.AttributeEntity
import app.entities.BatchEntity
import app.executor.IntegrityTokenListener
import app.executor.SdkTask
import functions.Action
import app.geofence.GeofenceController
import app.inapp.model.CampaignMeta
import app.inapp.db.TestInAppEventEntity
import app.nudge.NudgePosition
import app.evaluation.Evaluator
import app.inapp.media.InAppContext
import app.inapp.media.VideoNudgeBuilder
import app.inapp.model.InAppWidgetModel
import app.inapp.network.CampaignError as CampaignFetchError
import app.inapp.observers.InAppUserStateObserver
import app.inapp.styles.InAppStyle
import app.inapp.view.NativeViewEngine
import app.inapp.widgets.ButtonWidget
import app.inapp.widgets.RatingWidget
import app.inapp.widgets.TextWidget
import app.inapp3.InAppFileManager
import app.inapp3.InAppRepository
import app.logging.messages.LogContext
import app.model.ContainerDimensions
import app.model.CustomAttribute
import app.model.SdkInstance
import app.lifecycle.ActivityLifeCycleObserver
import app.push.BitmapCache
import app.dravetor.ActionHandler as PushActionHandler
import app.push.parsing.ActionParser
import app.user.logging.UserAttributeHandler
import app.user.logging.UserIdentityHandler
import data.mapper.InAppLocalRepository
import kotlin.jvm.internal.Ref
import sync.batch.EventSyncHandler
import request.BatchInfo

// Builds a log message: kind selects the message, target is the object that logs and payload the logged value.
class LogMessageSupplier(
    val kind: Int,
    val target: Any?,
    val payload: Any?,
) : Action {

    // The registry is not kept; the message only shows the current and previous identities.
    constructor(
        registry: SdkStateObserverRegistry,
        current: Map<*, *>,
        previous: Map<*, *>,
    ) : this(0, current, previous)

    /**
     * For kind 0, target is printed as the current map and payload as the previous one. A direct
     * call to the primary constructor must pass them in that order.
     */
    override fun invoke(): Any = when (kind) {
        0 -> "Core_StateNotifier onUserIdentityUpdated() : current: ${target as Map<*, *>?}, previous:${payload as Map<*, *>?}"


        1 -> {
            target as PushActionHandler
            // Intent.extras is a Bundle or null, and a null Bundle prints as "null". A null Intent
            // fails the cast.
            val bundlePayload = (payload as Intent).extras

            "PushBase_9.2.2_ActionHandler snoozeAction() : snooze payload: $bundlePayload"
        }

        // batchId comes from the BatchEntity payload, and the tag comes from the LogContext
        // target.
        2 -> "${(target as LogContext).tag} writeBatch() : Batch-id: ${(payload as BatchEntity).batchId}"

        3 -> {
            target as ActionParser
            "PushBase_9.2.2_ActionParser actionFromJson() : Not a supported action : ${payload as String?}"
        }

        4 -> {
            target as EventSyncHandler
            "Core_ReportsHandler onSyncDataFail() : updating retry count and retry reason for the batch, batchNumber: ${(payload as BatchInfo).batchNumber}"
        }

        // The element of the Ref.ObjectRef must be a CustomAttribute, read at invoke time; any
        // other element type throws ClassCastException. The list of supported types is literal
        // text joined with +.
        5 -> {
            target as UserAttributeHandler
            "Core_UserAttributeHandler Not supported data-type for attribute name: " + "${
                ((payload as Ref.ObjectRef<*>).element as CustomAttribute).name
            }." + " Supported data types: String, Int, Long, Double, Float, Boolean, Date, IntArray, FloatArray, " + "DoubleArray, ShortArray , LongArray, Array<Int>, Array<String>, Array<Short>, " + "Array<Float>, Array<Double>, Array<Long>" + "GeoLocation, Location, JSONObject and JSONArray"
        }
        6 -> {
            target as UserAttributeHandler
            "Core_UserAttributeHandler cacheAttribute() : Will cache attribute: ${payload as AttributeEntity?}"
        }


        7 -> {
            target as UserIdentityHandler
            "Core_UserIdentityHandler onUserAttributeTracked() : ${payload as CustomAttribute?}"
        }


        8 -> {
            target as InAppUserStateObserver
            "InApp_9.3.0_InAppUserStateObserver showInAppOnSessionChangeIfRequired(): data: ${payload as UserStateData?}"
        }

        9 -> {
            target as InAppFileManager
            "InApp_9.3.0_InAppFileManager  downloadAndSaveFiles() : file already exists. file:${payload as String?}"
        }


        10 -> {
            target as InAppRepository
            "InApp_9.3.0_InAppRepository processCampaignsFailure() : Error: ${payload as CampaignFetchError?}"
        }


        11 -> {
            target as InAppLocalRepository
            "InApp_9.3.0_LocalRepositoryImpl getTestInAppMeta() : TestInApp Data: ${payload as String?}"
        }

        12 -> {
            target as InAppLocalRepository
            "InApp_9.3.0_LocalRepositoryImpl deleteTestInAppDataPoint() : Deleting TestInApp DataPoint: ${payload as TestInAppEventEntity?}"
        }


        // This is the counterpart of kind 9 in SecondaryLogMessageSupplier, which logs the same
        // submit() call when the job cannot be queued.
        13 -> {
            target as IntegrityTokenListener
            "Core_TaskHandlerImpl submit() : Job with tag ${(payload as SdkTask).tag} added to queue"
        }

        // The app id is read through appConfig of the rejected SdkInstance, so payload must be
        // non-null.
        14 -> {
            target as SdkInitializer
            "Core_InitialisationHandler initialiseSdk() : Max instance count reached, rejecting instance. App-id: ${(payload as SdkInstance).appConfig.appId}"
        }


        15 -> {
            target as ActivityLifeCycleObserver
            "Core_ActivityLifeCycleObserver onActivitySaveInstanceState() : ${(payload as Activity).javaClass.simpleName}"
        }


        // Exception.message can be null, and then the text ends in "null".
        16 -> {
            target as GeofenceController
            "Geofence_5.0.2_GeofenceController setGeofence() : Fences could not be set, message: ${(payload as Exception).message}"
        }


        // Both the campaign id and the position come from the same CampaignMeta, so a null payload
        // fails the cast before any text is built.
        17 -> {
            target as Evaluator
            // Casting once into a local means both the id and the position come from the same
            // CampaignMeta.
            val campaignData = payload as CampaignMeta
            "InApp_9.3.0_Evaluator isCampaignEligibleForDisplay() : Cannot show campaign:" + " ${campaignData.campaignId} reason: Another nudge is already shown in position:" + " ${campaignData.position}."
        }

        // The NativeViewEngine tag starts the text, and a null widget model prints as "null".
        18 -> "${(target as NativeViewEngine).tag} createContainer() : Display type of widget is false. Will not create widget. ${payload as InAppWidgetModel?}"

        19 -> {
            target as ObserverRegistry
            "Core_ActionNotifier notifyObservers() : Notifying observers - ${payload as ActionData?}"
        }


        20 -> {
            target as InAppContext
            "InApp_9.3.0_NudgeBuilder transformMarginForInAppPosition() : Position: ${payload as NudgePosition?}"
        }

        21 -> {
            // The aspect ratio divides width by height as Float. For example, 1920 and 1080 give
            // about 1.7778. A height of 0 gives Infinity or NaN instead of throwing, because the
            // division is in floating point.
            val mediaPlayer = payload as MediaPlayer
            // After this cast, target.tag is read from VideoNudgeBuilder through a smart cast.
            target as VideoNudgeBuilder
            "${target.tag}" + " createView(): onPrepareListener(): currentPosition= ${mediaPlayer.currentPosition}" + " videoHeight= ${mediaPlayer.videoHeight} " + "videoWidth= ${mediaPlayer.videoWidth} " + "aspectRatio= ${mediaPlayer.videoWidth.toFloat() / mediaPlayer.videoHeight}"
        }

        // Unlike the other tagged messages, this text begins with a space before the tag.
        22 -> " ${(target as ButtonWidget).tag} create() : Style: ${payload as InAppStyle?}"

        // target is read twice, for tag and widgetType, both through the RatingWidget smart cast.
        23 -> "${(target as RatingWidget).tag} create() : Will create rating widget: ${payload as InAppWidgetModel?}, viewType: ${target.widgetType}"

        // A null ContainerDimensions payload prints as "null" in the toExclude value.
        24 -> "${(target as TextWidget).tag} createTextView() : toExclude: ${payload as ContainerDimensions?}"


        else -> {
            // This branch handles kind 25 and every other value not matched above, including
            // negative ones.
            target as BitmapCache
            "PushBase_9.2.2_MemoryCache removeImageFromCache(): Removing image from Cache -${payload as String?}"
        }
    }
}
