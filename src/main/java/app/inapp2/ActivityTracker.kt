/*
 * Reads the activity names the app declares in its own manifest and submits one activity-start
 * event for each activity that has not been sent before and is not opted out. When package
 * filtering is on, only names that match a whitelisted package entry are kept. getActivityNames
 * feeds trackActivities, and a failure there gives an empty list, so nothing is tracked. The sent
 * list is read from preferences before the loop. The current activity set is written back under
 * "sent_activity_list" after the loop.
 */
package app.inapp2

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import app.account.Properties
import app.logs.ComponentRegistry
import app.logs.SdkInstanceManager as SdkInstanceRegistry
import app.executor.SdkTask as ExecutorTask
import app.model.SdkInstance
import app.text.StringMatches
import app.events.tasks.TrackEventTask

internal class ActivityTracker(private val sdkInstance: SdkInstance) {
    fun getActivityNames(context: Context): List<String> {
        return try {
            // The package manager comes from a package context created for the app's own package,
            // with no extra flags.
            val packageManager = context.createPackageContext(context.packageName, 0)
                .packageManager
            val packageInfo =
                if (Build.VERSION.SDK_INT >= 33) {
                    packageManager.getPackageInfo(
                        context.packageName,
                        PackageManager.PackageInfoFlags.of(PackageManager.GET_ACTIVITIES.toLong())
                    )
                } else {
                    packageManager.getPackageInfo(
                        context.packageName,
                        PackageManager.GET_ACTIVITIES
                    )
                }
            // activities can be null when no activities are returned, so the elvis operator falls
            // back to an empty list.
            packageInfo
                .activities
                ?.map {
                    it.name
                } ?: emptyList()

        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e) {
                "ActivityTracker getActivityNames() : Failed to fetch package details"
            }
            // Any failure, including a missing package, gives an empty list, and the caller then
            // treats the app as having no activities.
            emptyList()
        }
    }

    fun trackActivities(context: Context) {
        val screenTrackingConfig = sdkInstance.remoteConfig.dataTrackingConfig.screenNameTrackingConfig
        sdkInstance.logger.log { "ActivityTracker trackActivities() : " }
        //If package filtering is enabled then track activities which are whitelisted, else track all the activities
        val activityList: Set<String> =
            if (screenTrackingConfig.isPackageFilteringEnabled) {
                val activityNames = getActivityNames(context)
                val whitelistedPackages = screenTrackingConfig.whitelistedPackages
                sdkInstance.logger.log {
                    "PackageFilter: Filtering the activity list with the whitelisted packages"
                }
                // The LinkedHashSet keeps the package manager's order and holds each name only
                // once.
                LinkedHashSet<String>().apply {
                    if (whitelistedPackages.isEmpty()) {
                        sdkInstance.logger.log {
                            "ActivityTrackingFix: Filter is enabled but whitelisted package is empty. No activities will be tracked"
                        }
                        // Leaving the set empty means no events are sent, and the empty set is
                        // still stored as the sent list below.
                        return@apply
                    }
                    activityNames.forEach { activity ->
                        if (whitelistedPackages.isEmpty()) {
                            return@forEach
                        }
                        for (packageName in whitelistedPackages) {
                            // The loop stops at the first whitelisted entry that matches, so each
                            // activity is added at most once.
                            if (StringMatches.matches(activity, packageName)) {
                                add(activity)
                                break
                            }
                        }
                    }
                }
            } else {
                getActivityNames(context).toSet()
            }

        val sentActivityList = ComponentRegistry.getAnalyticsManager(context, sdkInstance)
            .localRepository.dataAccessor.preference.getSentActivityList()

        activityList.forEach { activity ->
            if (sentActivityList.contains(activity)) {
                return@forEach
            }
            // This is an exact check of the full activity name against the opted-out names.
            val optedOutScreenName = sdkInstance.remoteConfig.dataTrackingConfig.optedOutScreenNames
            if (optedOutScreenName.isNotEmpty() && optedOutScreenName.contains(activity)) {
                return@forEach
            }

            val eventBuilder = Properties()
            eventBuilder.addAttribute(activity, "ACTIVITY_NAME")
            eventBuilder.isInteractive = true

            // The instance is looked up again by id for each activity. If none is registered, only
            // this event is skipped, and the name is still stored as sent below.
            val trackingInstance =
                SdkInstanceRegistry.getInstance(sdkInstance.instanceMeta.instanceId)
                    ?: return@forEach
            val activityTask =
                TrackEventTask(context, trackingInstance, "EVENT_ACTION_ACTIVITY_START", eventBuilder)
            trackingInstance.taskManager.submit(ExecutorTask("TRACK_EVENT", false, activityTask))
        }
        // This replaces the stored list rather than merging with it. Names that are no longer in
        // activityList are dropped, and names that were skipped are recorded as well.
        ComponentRegistry.getAnalyticsManager(context, sdkInstance)
            .localRepository.dataAccessor.preference.putStringSet("sent_activity_list", activityList)
    }
}
