/*
 * Holds up to four untyped arguments and, when run, casts them to the types of the chosen task.
 * The tasks are caching a campaign image, predicting an app event from a clicked view, or
 * finishing Flutter initialization. No task returns a value. Each reports its outcome through
 * logging, a counter array passed in, prediction history or a post to the main thread.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.richpush.templates

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.common.InstanceLogMessage
import app.flutter.FlutterInitRunnable
import app.flutter.FlutterSettings
import app.images.CacheEntry
import app.support.ImageUtils
import com.facebook.FacebookSdk
import com.facebook.appevents.ml.ModelManager
import com.facebook.appevents.suggestedevents.FeatureExtractor
import com.facebook.appevents.suggestedevents.PredictionHistoryManager
import com.facebook.appevents.suggestedevents.ViewOnClickListener
import com.facebook.internal.Utility
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import io.flutter.embedding.engine.loader.FlutterLoader
import org.json.JSONObject
import java.security.NoSuchAlgorithmException

// Runs one of several captured tasks, selected by taskType.
class MultiTaskRunnable(
    private val owner: Any?,
    private val input: Any?,
    private val support: Any?,
    private val extra: Any?,
    private val taskType: Int
) : Runnable {
    /**
     * Arguments are cast only here, so a type mismatch surfaces as ClassCastException on the
     * running thread. Any taskType other than 0 or 1 selects Flutter init.
     */
    override fun run() {
        when (taskType) {
            0 -> cacheImage(
                owner as ImageCacheManager,
                input as String,
                support as CacheEntry,
                extra as IntArray
            )
            1 -> predictEvent(
                owner as JSONObject,
                input as String,
                support as ViewOnClickListener,
                extra as String
            )
            else -> completeFlutterInit(
                owner as FlutterLoader,
                input as Context,
                support as Handler,
                extra as FlutterSettings
            )
        }
    }
    /**
     * Blocks until the loader's init future completes, so calling it on the main thread would
     * stall that thread. It then hands the remaining setup to the main thread through a
     * FlutterInitRunnable of type 1.
     */
    private fun completeFlutterInit(loader: FlutterLoader, context: Context, callbackHandler: Handler, callback: FlutterSettings) {
        try {
            loader.initResultFuture.get();
        } catch (runtimeException: Exception) {
            Log.e(
                "FlutterLoader",
                "Flutter initialization failed.",
                runtimeException,
            )
            // The failure is logged first and then rethrown wrapped, so the running thread sees it
            // and nothing is posted to the main thread.
            throw RuntimeException(runtimeException)
        }
        val handler = Looper.getMainLooper();
    
        // Messages from an asynchronous handler are not held back by sync barriers on the main
        // looper.
        Handler.createAsync(handler).post(
            FlutterInitRunnable(
                loader,
                context,
                callbackHandler,
                callback,
                1,
                )
            )
        }
    /**
     * Downloads one image and stores it under the campaign id, using the URL's hash as the file
     * name. It counts the image in savedCount[0] only when the file is found afterwards.
     */
    private fun cacheImage(manager: ImageCacheManager, imageUrl: String, cacheEntry: CacheEntry, savedCount: IntArray) {
        val sdkInstance = manager.sdkInstance;
        try {
            sdkInstance.logger.log(message = ImageDownloadStartMessage(manager, imageUrl));
            // A null bitmap ends the task quietly, with no error log and no change to the count.
            val bitmap = ImageUtils.downloadImageBitmap(imageUrl) ?: return;
            val dataStorage = manager.metaData.payload.campaignId;
            val engine = cacheEntry.fileManager
            val success = try {
            val md5 = ImageUtils.hashString(imageUrl)
                engine.saveImageFile(dataStorage, md5, bitmap)
                // Success is judged by the file being present after the save, not by the save call
                // itself.
                engine.fileExists(dataStorage, md5)
            } catch (e: NoSuchAlgorithmException) {
                cacheEntry.sdkInstance.logger.log(
                    level = 1,
                    throwable = e,
                    message = InstanceLogMessage(cacheEntry, 3),
                )
                // A missing hash algorithm counts as a failed save instead of reaching the outer
                // catch.
                false
            }
            if (success) {
                sdkInstance.logger.log(message = ImageCachedMessage(manager, imageUrl));
                // For example, an array holding 2 reads 3 after this image is saved.
                savedCount[0]++
            }
        } catch (throwable: Throwable) {
            // Any other failure, whether in download or storage, is logged at level 1 and leaves
            // the count unchanged.
            sdkInstance.logger.log(
                level = 1,
                throwable = throwable,
                message = ImageDownloadErrorMessage(manager),
            )
        }
    }
    /**
     * Predicts an event label from the view's dense features and the button text, records it under
     * pathId, and processes it unless the label is "other".
     */
    private fun predictEvent(viewData: JSONObject, buttonText: String, listener: ViewOnClickListener, pathId: String) {
        // Does no work once the crash shield has flagged this listener class.
        if (CrashShieldHandler.isObjectCrashing(ViewOnClickListener::class.java)) return;
        try {
            val context = FacebookSdk.getApplicationContext();
            // The lowercased app name is fed to both feature extractors.
            val campaignState = Utility.getAppName(context).lowercase();

            val x = FeatureExtractor.getDenseFeatures(viewData, campaignState);
            val y = FeatureExtractor.getTextFeature(buttonText, activityNameOf(listener), campaignState);
            // Null dense features mean no prediction is made or recorded.
            x ?. let {
                // A null prediction result ends the task, and only the first label of the result
                // is used.
                val list = ModelManager.predict(ModelManager.Task.MTML_APP_EVENT_PREDICTION, arrayOf(it), arrayOf(y)) ?: return;
                val campaignSubscriptionState = list[0]
                // The label is recorded in history even when it is "other".
                PredictionHistoryManager.addPrediction(pathId, campaignSubscriptionState)
                if (campaignSubscriptionState != "other")
                {
                    processPredictedResult(
                        campaignSubscriptionState,
                        buttonText,
                        it,
                    )
                }
            }
        } catch (Exception: Exception) {
        } catch (throwable: Throwable) {
            // Ordinary exceptions are dropped without logging, so only other throwables are
            // reported to the crash shield.
            CrashShieldHandler.handleThrowable(throwable, ViewOnClickListener::class.java)
        }
    }

    // The listener's activity name and its result processing are private to the library class,
    // which this merged task ran inside of: they are reached by reflection.
    private fun activityNameOf(listener: ViewOnClickListener): String =
        ViewOnClickListener::class.java.getDeclaredField("activityName").apply { isAccessible = true }.get(listener) as String

    /**
     * Looks up the companion's method by its exact String, String, FloatArray signature. If the
     * library signature differs, the lookup throws NoSuchMethodException, which predictEvent's
     * Exception catch drops.
     */
    private fun processPredictedResult(predictedEvent: String, buttonText: String, dense: FloatArray) {
        ViewOnClickListener.Companion::class.java
            .getDeclaredMethod("processPredictedResult", String::class.java, String::class.java, FloatArray::class.java)
            .apply { isAccessible = true }
            .invoke(ViewOnClickListener.Companion, predictedEvent, buttonText, dense)
    }
}
