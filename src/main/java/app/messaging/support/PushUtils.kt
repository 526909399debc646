/*
 * Shared helpers for notification handling, test in-app payloads, JSON error messages and a few
 * supplier and task factories. Incoming push payloads go through validation, then campaign id
 * cleanup, then attribute collection into a Properties object, and are then handed to the SDK
 * instance's task handler as tracking tasks. The payload Bundle is read and sometimes rewritten in
 * place, so later readers see a cleaned campaign id. The JSON helpers build messages and
 * exceptions whose quoted input is shortened by truncateAround. Several builders wrap work in
 * named SdkTask objects for a caller or task handler to run.
 */
package app.messaging.support

import app.advertising.AccessibilityTask2
import app.account.Properties
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import api.ApiResultHandler
import attributes.JsonConversions
import com.google.android.gms.common.api.Result
import com.google.android.gms.common.internal.p_2
import com.google.android.gms.internal.measurement.zzow
import com.google.android.gms.internal.measurement.zzpc
import com.google.android.gms.internal.measurement.zzqm
import com.google.android.gms.internal.measurement.zzrk
import content.Content
import app.logs.CoreLogMessageSupplier
import core.PayloadLogMessageSupplier
import app.logs.SdkInstanceManager as SdkInstanceRegistry
import app.logs.SecondaryLogMessageSupplier
import app.logs.SdkTask as SessionTerminationRequestTask
import core.TemplateLogMessageSupplier
import app.logs.TertiaryLogMessageSupplier
import core.TestInAppEventsSyncTask
import coroutines.CoroutineScopes
import coroutines.JobSupportInternals
import coroutines.SupervisorJobImpl
import coroutines.TemplateWrapper
import datastore.DefaultMigrationsProducer
import datastore.PreferenceDataStoreDelegate
import kotlinx.serialization.descriptors.SerialDescriptor
import app.support.DownloadLogMessage
import app.executor.SdkTask
import app.bridge2.SwitchTask as RerenderInAppOnRotationTask
import app.inapp.cache.InAppCache
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugins.GeneratedPluginRegistrant
import java.util.logging.Level
import java.util.logging.Logger
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import jsoncodec.JsonDecodingException
import jsoncodec.JsonEncodingException
import jsoncodec.LogContext
import app.logger.Logger2
import measurement.ValueSupplier
import migrations.MigrationsProducer
import org.json.JSONObject
import push.PushHandler
import scheduling.IoScheduler
import scopes.ScopeCoroutine
import app.model.SdkInstance
import app.session.SessionTerminationMeta
import tags.LogTag
import testinapp.TestCampaignInfo
import app.testinapp.TestInAppBatch
import testinapp.TestInAppEntity as TestInAppEvent
import app.events.tasks.TrackEventTask
import validation.NotificationValidator

/**
 * An integer type picks which supplier get() calls, and the companion object holds one shared
 * instance per type from 2 to 9.
 */
class PushUtils(
    @JvmField val type: Int,
) : ValueSupplier, ApiResultHandler, p_2 {
    /**
     * Always returns null, whatever result it is given.
     */
    override fun a(result: Result): Any? {
        return null
    }

    /**
     * Types 2 through 8 each map to their own call. Any other value, including the 9 used by
     * typeNine, takes the else branch. Type 8 converts its result with toInt() before returning
     * it.
     */
    override fun get(): Any? =
        when (type) {
            2 -> zzrk.zza()
            3 -> zzpc.zzM()
            4 -> zzpc.zzI()
            5 -> zzpc.zzh()
            6 -> zzqm.zzb()
            7 -> zzpc.zzac()
            8 -> zzpc.zzv().toInt()
            else -> zzow.zza()
        }

    /**
     * The typed instances are created once when the class loads and are exposed to Java as static
     * fields.
     */
    companion object {
        @JvmField
        val typeTwo = PushUtils(2)

        @JvmField
        val typeThree = PushUtils(3)

        @JvmField
        val typeFour = PushUtils(4)

        @JvmField
        val typeFive = PushUtils(5)

        @JvmField
        val typeSix = PushUtils(6)

        @JvmField
        val typeSeven = PushUtils(7)

        @JvmField
        val typeEight = PushUtils(8)

        /**
         * Type 9 has no branch of its own in get(), so this instance takes the else branch.
         */
        @JvmField
        val typeNine = PushUtils(9)

        /**
         * Builds nested JSON in insertion order, because mutableMapOf keeps keys in the order they
         * are added. Each context entry becomes its own primitive, and the attributes are
         * converted through JsonConversions.
         */
        @JvmStatic
        fun testEventToMap(testInAppEvent: TestInAppEvent): JsonObject {
            return JsonObject(
                mutableMapOf<String, JsonElement>(
                    "name" to JsonPrimitive(testInAppEvent.name),
                    "currentState" to JsonObject(
                        mutableMapOf<String, JsonElement>(
                            "screenName" to JsonPrimitive(testInAppEvent.currentState.screenName),
                            "context" to JsonArray(
                                testInAppEvent.currentState.context.map {
                                    JsonPrimitive(it)
                                },
                            ),
                        ),
                    ),
                    "timestamp" to JsonPrimitive(testInAppEvent.timestamp),
                    "attributes" to JsonConversions.toJsonElement(testInAppEvent.attributes),
                ),
            )
        }

        /**
         * Each event is serialized with testEventToMap, and the campaign attributes are inserted
         * as given.
         */
        @JvmStatic
        fun campaignToJson(c: TestInAppBatch): JsonObject {
            return JsonObject(
                mutableMapOf<String, JsonElement>(
                    "campaignId" to JsonPrimitive(c.campaignId),
                    "moe_cid_attr" to c.campaignAttributes,
                    "events" to JsonArray(c.events.map { testEventToMap(it) }),
                ).apply {
                    // The path key is written only when campaignPath is non-null, so consumers
                    // must treat it as optional.
                    c.campaignPath?.let {
                        put("campaign_path_android", it)
                    }
                },
            )
        }

        /**
         * Passing -1 to truncateAround keeps only the tail of the output, which is the part
         * nearest the failing value.
         */
        @JvmStatic
        fun describeSpecialFloat(
            value: Number,
            key: String,
            output: String,
        ): String {
            return "Unexpected special floating-point value $value with key $key" +
                ". By default, non-finite floating point values are prohibited because they do not conform JSON specification" +
                ". It is possible to deserialize them using 'JsonBuilder.allowSpecialFloatingPointValues = true'\n" +
                "Current output: ${truncateAround(output, -1)}"
        }

        /**
         * Never returns, because the call through LogContext reports the failure and the return
         * type is Nothing.
         */
        @JvmStatic
        fun failOnSpecialFloat(
            l: LogContext,
            value: Number,
        ): Nothing {
            // Mask 2 leaves the position at its default
            LogContext.failWithDefaults(
                l,
                "Unexpected special floating-point value $value. " +
                    "By default, non-finite floating point values are prohibited " +
                    "because they do not conform JSON specification",
                0,
                "It is possible to deserialize them using 'JsonBuilder.allowSpecialFloatingPointValues = true'",
                2,
            )
        }

        /**
         * Only Double and Long keep their numeric type, and every other value is stored as a
         * string under the same key. For example, an Int 5 is stored as the string "5".
         */
        @JvmStatic
        fun putNumericValue(
            bundle: Bundle,
            number: Any,
        ) = when (number) {
            is Double -> bundle.putDouble("value", number)
            is Long -> bundle.putLong("value", number)
            else -> bundle.putString("value", number.toString())
        }

        /**
         * A missing key or a null value returns default. A value whose class is not assignable to
         * expected makes check(false) throw IllegalStateException. For example, key "x" holding a
         * Long with expected String fails with "'x' expected [java.lang.String] but was
         * [java.lang.Long]".
         */
        @JvmStatic
        fun getBundleValueChecked(
            bundleValue: Bundle,
            key: String,
            expected: Class<*>,
            default: Any?,
        ): Any? {
            // Uses the untyped Bundle lookup, so any stored type reaches the class check below.
            val value = bundleValue[key] ?: return default
            if (!expected.isAssignableFrom(value.javaClass)) {
                val expectedType = expected.canonicalName
                val actualType = value.javaClass.canonicalName
                check(false) {
                    buildString {
                        append("Invalid conditional user property field type. ")
                        append("'")
                        append(key)
                        append("' expected [")
                        append(expectedType)
                        append("] but was [")
                        append(actualType)
                        append("]")
                    }
                }
            }
            return value
        }

        /**
         * Same text as describeSpecialFloat without the key, returned as an exception for the
         * caller to throw. The output is truncated from the tail.
         */
        @JvmStatic
        fun specialFloatException(
            value: Number,
            output: String,
        ): JsonEncodingException =
            JsonEncodingException(
                "Unexpected special floating-point value $value. " +
                    "By default, non-finite floating point values are prohibited " +
                    "because they do not conform JSON specification" +
                    ". It is possible to deserialize them using 'JsonBuilder.allowSpecialFloatingPointValues = true'" +
                    "\nCurrent output: " +
                    truncateAround(output, -1),
            )

        /**
         * The message names the key's serial name and kind, so the caller can see why the map key
         * was rejected.
         */
        @JvmStatic
        fun mapKeyException(keyDescriptor: SerialDescriptor): JsonEncodingException =
            JsonEncodingException(
                "Value of type '${keyDescriptor.serialName}' can't be used in JSON as a key in the map. " +
                    "It should have either primitive or enum kind, " +
                    "but its kind is '${keyDescriptor.kind}'.\n" +
                    "Use 'allowStructuredMapKeys = true' in 'Json {}' builder to convert such maps to [key1, value1, key2, value2,...] arrays.",
            )

        /**
         * The quoted input is cut around the offset, so the reported text centres on the failing
         * token.
         */
        @JvmStatic
        fun jsonException(
            offset: Int,
            input: CharSequence,
            message: String,
        ): JsonDecodingException = jsonExceptionAtOffset(offset, message + "\nJSON input: " + truncateAround(input, offset))

        @JvmStatic
        fun jsonExceptionAtOffset(
            offset: Int,
            message: String,
        ): JsonDecodingException {
            var message = message
            // A negative offset leaves the message without a position prefix. For example, offset
            // 12 with message "x" gives "Unexpected JSON token at offset 12: x".
            if (offset >= 0) message = "Unexpected JSON token at offset $offset: $message"
            return JsonDecodingException(message)
        }

        /**
         * Strings shorter than 200 characters come back unchanged. With a 500-character output and
         * offset -1, the result is "....." plus the last 60 characters. With offset 100, the
         * result is "....." plus characters 70 to 129 plus ".....". With offset 10, the start is
         * clamped to 0, so there is no leading ellipsis and characters 0 to 39 are followed by
         * ".....".
         */
        @JvmStatic
        fun truncateAround(
            output: CharSequence,
            offset: Int,
        ): CharSequence {
            if (output.length < MAX_CONTEXT_CHARS) return output // Do not truncate small strings
            if (offset == -1) { // Keep only the tail
                val truncationIndex = output.length - tailLength
                if (truncationIndex <= 0) return output // Small enough
                return "$ELLIPSIS" + output.substring(truncationIndex, output.length)
            }
            // We need to truncate both parts
            val truncationStart = offset - headLength
            val truncationEnd = offset + headLength

            // An ellipsis is added only on a side where text was actually dropped.
            val start = if (truncationStart <= 0) "" else ELLIPSIS
            val end = if (truncationEnd >= output.length) "" else ELLIPSIS
            return buildString {
                append(start)
                append(
                    output.substring(
                        startIndex = if (truncationStart < 0) 0 else truncationStart,
                        endIndex = if (truncationEnd > output.length) output.length else truncationEnd,
                    ),
                )
                append(end)
            }
        }

        /**
         * The instance logger's tag is appended after the given tag.
         */
        @JvmStatic
        fun createLogTag(
            sdkInstance: SdkInstance,
            tag: String,
        ): LogTag = LogTag(kotlin.jvm.internal.Intrinsics.stringPlus(tag, sdkInstance.logger.tag))

        /**
         * Attributes are added in a fixed order: offline flag, source, app-open flag, template
         * meta, then the values under moe_cid_attr. Any exception is logged and stops further
         * additions, but attributes already added stay on requestContext.
         */
        @JvmStatic
        fun addPayloadAttributes(
            payload: Bundle,
            requestContext: Properties,
            sdkInstance: SdkInstance,
        ) {
            try {
                if (payload.containsKey("shownOffline")) {
                    requestContext.addAttribute(true, "shownOffline")
                }
                if (payload.containsKey("moe_push_source")) {
                    requestContext.addAttribute(payload.getString("moe_push_source"), "source")
                }
                // The string is parsed with toBoolean, so only "true" in any letter case yields
                // true. A null string adds a null attribute.
                if (payload.containsKey("from_appOpen")) {
                    requestContext.addAttribute(
                        payload.getString("from_appOpen")?.toBoolean(),
                        "from_appOpen",
                    )
                }

                addTemplateMeta(payload, requestContext, sdkInstance)

                // With no moe_cid_attr string, or an empty JSON object, the method returns here.
                // Group and collapse keys are therefore recorded only when campaign attributes are
                // present. Invalid JSON throws and is caught by the outer handler.
                val cIdAttr = payload.getString("moe_cid_attr") ?: return
                val jsonCIdAttr = JSONObject(cIdAttr)
                if (jsonCIdAttr.length() == 0) return

                // gKey is recorded as group_key and nId as collapse_key, each only when the
                // features JSON contains it.
                val moeFeatures = payload.getString("moeFeatures")
                moeFeatures?.let {
                    val featuresObject = JSONObject(it)
                    if (featuresObject.has("gKey")) {
                        featuresObject.getString("gKey")?.let { value ->
                            requestContext.addAttribute(value, "group_key")
                        }
                    }
                    if (featuresObject.has("nId")) {
                        featuresObject.getString("nId")?.let { value ->
                            requestContext.addAttribute(value, "collapse_key")
                        }
                    }
                }
                // Every campaign attribute is copied under its own key. A key whose value cannot
                // be read as a string is logged and skipped, so the remaining keys are still
                // added.
                jsonCIdAttr.keys().forEach { key ->
                    try {
                        val value = jsonCIdAttr.getString(key)
                        requestContext.addAttribute(value, key)
                    } catch (e: Throwable) {
                        Logger2.log(sdkInstance.logger, 1, e, null, DownloadLogMessage(key, 2), 4)
                    }
                }
            } catch (t: Throwable) {
                Logger2.log(sdkInstance.logger, 1, t, null, PayloadLogMessageSupplier(22), 4)
            }
        }

        /**
         * Returns without adding anything when the key is missing or its value is empty. Because
         * getString and getInt throw when a field is absent, all three fields must be present, or
         * the error is logged and nothing is added.
         */
        @JvmStatic
        fun addTemplateMeta(
            bundle: Bundle,
            requestContext: Properties,
            sdkInstance: SdkInstance,
        ) {
            try {
                if (!bundle.containsKey("moe_template_meta")) {
                    return
                }
                bundle.getString("moe_template_meta")
                    ?.takeIf {
                        it.isNotEmpty()
                    }?.let {
                        val jsonObject = JSONObject(it)
                        val templateName = jsonObject.getString("templateName")
                        val cardId = jsonObject.getInt("cardId")
                        val widgetId = jsonObject.getInt("widgetId")
                        if (!templateName.isBlank()) {
                            requestContext.addAttribute(templateName, "template_name")
                        }
                        // A value of -1 marks an absent id. For example,
                        // {"templateName":"t","cardId":-1,"widgetId":2} adds template_name and
                        // widget_id but no card_id.
                        if (cardId != -1) {
                            requestContext.addAttribute(cardId, "card_id")
                        }
                        if (widgetId != -1) {
                            requestContext.addAttribute(widgetId, "widget_id")
                        }
                    }
            } catch (t: Throwable) {
                Logger2.log(sdkInstance.logger, 1, t, null, TemplateLogMessageSupplier(29), 4)
            }
        }

        @JvmStatic
        fun failOnTrailingObjectComma(l: LogContext): Nothing {
            trailingCommaError(l, "object")
        }

        /**
         * Never returns. The failure is reported one character before the current reader position.
         */
        @JvmStatic
        fun trailingCommaError(
            l: LogContext,
            entity: String,
        ): Nothing {
            val message = "Trailing comma before the end of JSON $entity"
            val hint =
                "Trailing commas are non-complaint JSON and not allowed by default. " +
                    "Use 'allowTrailingCommas = true' in 'Json {}' builder to support them."
            l.fail(l.currentPosition - 1, message, hint)
        }

        /**
         * Only builds the task and does not run it, so the caller must hand it to a task handler.
         */
        @JvmStatic
        internal fun testSessionTerminationTask(
            context: Context,
            sdkInstance: SdkInstance,
            meta: SessionTerminationMeta,
        ): SdkTask = SdkTask(
            TEST_IN_APP_SESSION_TERMINATION_TASK,
            true,
            SessionTerminationRequestTask(sdkInstance, context, meta, 7),
        )

        /**
         * Also only builds the task. Its boolean flag differs from the session termination task's.
         */
        @JvmStatic
        fun testInAppEventSyncTask(
            context: Context,
            sdkInstance: SdkInstance,
        ): SdkTask = SdkTask(
            TEST_IN_APP_EVENT_SYNC_TASK,
            false,
            TestInAppEventsSyncTask(context, 9, sdkInstance),
        )

        /**
         * Mixes the serial name with the content hash of the type parameters, then folds in two
         * separate 31-based hashes over the element descriptors. With no elements, both hashes
         * stay 1, so the result is 31 * (31 * result + 1) + 1.
         */
        @JvmStatic
        fun typeHashCode(
            descriptor: SerialDescriptor,
            typeParams: Array<SerialDescriptor>,
        ): Int {
            var result = descriptor.serialName.hashCode()
            result = result * 31 + typeParams.contentHashCode()
            // Element names, then element kinds, are hashed in order
            var hash = 1
            for (i in 0 until descriptor.elementsCount) {
                hash = 31 * hash + (descriptor.getElementDescriptor(i).serialName?.hashCode() ?: 0)
            }
            var hash2 = 1
            for (i in 0 until descriptor.elementsCount) {
                hash2 = 31 * hash2 + (descriptor.getElementDescriptor(i).kind?.hashCode() ?: 0)
            }
            return 31 * (31 * result + hash) + hash2
        }

        /**
         * True for null, or when every text field is null or empty and items is empty. Any one
         * non-empty field makes the content non-empty.
         */
        @JvmStatic
        fun isEmptyContent(content: Content?): Boolean =
            if (content == null) {
                true
            } else {
                !(
                    !content.title.isNullOrEmpty() ||
                        !content.body.isNullOrEmpty() ||
                        !content.summary.isNullOrEmpty() ||
                        !content.header.isNullOrEmpty() ||
                        !content.caption.isNullOrEmpty() ||
                        !content.footer.isNullOrEmpty() ||
                        content.items.isNotEmpty()
                )
            }

        /**
         * Replaces "%s" markers from left to right, one argument each. Extra arguments are
         * appended in brackets, and unused markers stay as they are. For example, ("x %s", 1, 2,
         * 3) gives "x 1 [2, 3]", and ("a %s b %s", 1) gives "a 1 b %s".
         */
        @JvmStatic
        fun formatTemplate(
            template: String,
            vararg args: Any?,
        ): String {
            val processedArgs = args.map { arg -> handleArgument(arg) }
            // Reserves 16 characters per argument beyond the template length, as an initial size
            // guess.
            var builderInitialCapacity = template.length + 16 * processedArgs.size
            var templateStart = 0
            var i = 0

            val builder = StringBuilder(builderInitialCapacity)

            while (i < processedArgs.size) {
                // The search starts after the previous marker, so text that an argument inserts is
                // never scanned for markers.
                val placeholderStart = template.indexOf("%s", templateStart)
                if (placeholderStart == -1) {
                    break
                }
                builder.append(template, templateStart, placeholderStart).append(processedArgs[i])
                templateStart = placeholderStart + 2
                i++
            }
            builder.append(template, templateStart, template.length)
            if (i < processedArgs.size) {
                builder.append(" [")
                builder.append(processedArgs[i++])

                while (i < processedArgs.size) {
                    builder.append(", ")
                    builder.append(processedArgs[i++])
                }

                builder.append(']')
            }
            return builder.toString()
        }

        /**
         * A toString that throws does not fail the formatting. It is logged under the named
         * java.util.logging logger, and the argument is shown as "<Class@hexIdentity threw
         * ExceptionClass>".
         */
        private fun handleArgument(arg: Any?): String {
            return try {
                arg.toString()
            } catch (e: Exception) {
                val objectToString =
                    arg?.let {
                        it::class.java.name +
                            '@' +
                            Integer.toHexString(
                                System.identityHashCode(arg),
                            )
                    } ?: ""
                Logger.getLogger("com.google.common.base.Strings")
                    .log(
                        Level.WARNING,
                        "Exception during lenientFormat for $objectToString",
                        e,
                    )
                "<$objectToString threw ${e.javaClass.name}>"
            }
        }

        /**
         * The scope combines IoScheduler with a new SupervisorJobImpl, and that scope is passed to
         * the delegate together with the chosen migrations.
         */
        @JvmStatic
        fun createDataStore(
            name: String,
            migrations: MigrationsProducer,
            mask: Int,
        ): PreferenceDataStoreDelegate {
            // Bit 4 of the mask selects the default migrations
            val produceMigrations = if ((mask and 4) != 0) DefaultMigrationsProducer.INSTANCE else migrations
            val scope = CoroutineScopes.create(IoScheduler.INSTANCE + SupervisorJobImpl(null))
            return PreferenceDataStoreDelegate(name, produceMigrations, scope)
        }

        /**
         * Invokes block with receiver and coroutine as its two arguments. COROUTINE_SUSPENDED is
         * returned when the block suspends, or when completion must wait for child jobs. Otherwise
         * the completed state is unboxed and returned.
         */
        @JvmStatic
        fun callSuspendBlock(
            coroutine: ScopeCoroutine,
            receiver: ScopeCoroutine,
            block: (Any?, Any?) -> Any?,
        ): Any? {
            val result =
                try {
                    block.invoke(receiver, coroutine)
                } catch (ex: Throwable) {
                    // A thrown exception is wrapped as a completion state instead of propagating,
                    // so the job is still completed through makeCompletingOnce.
                    TemplateWrapper(ex, false)
                }
            var outcome: Any? = COROUTINE_SUSPENDED
            if (result !== outcome) {
                val state = coroutine.makeCompletingOnce(result)
                if (state !== JobSupportInternals.COMPLETING_WAITING_CHILDREN) {
                    // A failed final state rethrows its original cause to the caller instead of
                    // returning a value.
                    if (state is TemplateWrapper) {
                        throw state.cause
                    }
                    outcome = JobSupportInternals.unboxState(state)
                }
            }
            return outcome
        }

        /**
         * Keys are inserted in a fixed order, and the campaign attributes element is placed as
         * given.
         */
        @JvmStatic
        fun sessionStartToMap(g: TestCampaignInfo): JsonObject {
            return JsonObject(
                mutableMapOf<String, JsonElement>(
                    "campaignId" to JsonPrimitive(g.campaignId),
                    "moe_cid_attr" to g.campaignAttributes,
                    "test_inapp_version" to JsonPrimitive(g.testInAppVersion),
                    "session_start_time" to JsonPrimitive(g.sessionStartTime),
                ),
            )
        }

        /**
         * The re-render work is wrapped in a named task and handed straight to the instance's
         * taskHandler through execute.
         */
        @JvmStatic
        fun rerenderInAppOnRotation(
            activity: Activity,
            t: SdkInstance,
            inAppConfigMeta: InAppCache,
        ) {
            val task = SdkTask(
                RE_RENDER_INAPP_ON_ORIENTATION_CHANGE,
                false,
                RerenderInAppOnRotationTask(activity, t, inAppConfigMeta, 9),
            )
            t.taskHandler.execute(task)
        }

        /**
         * GeneratedPluginRegistrant.registerWith is called through reflection. Any exception from
         * the lookup or the call is logged under the GeneratedPluginsRegister tag and is not
         * rethrown.
         */
        @JvmStatic
        fun registerGeneratedPlugins(engine: FlutterEngine) {
            try {
                val registrationMethod =
                    GeneratedPluginRegistrant::class.java.getDeclaredMethod("registerWith", FlutterEngine::class.java)
                registrationMethod.invoke(null, engine)
            } catch (e: Exception) {
                Log.e(
                    "GeneratedPluginsRegister",
                    "Tried to automatically register plugins with FlutterEngine ($engine) but could not find or invoke the GeneratedPluginRegistrant.",
                )
                Log.e("GeneratedPluginsRegister", "Received exception while registering", e)
            }
        }

        /**
         * Validates the payload, normalizes the campaign id, collects attributes and submits a
         * NOTIFICATION_RECEIVED_MOE tracking task. Every failure is logged and not rethrown.
         */
        @JvmStatic
        fun handleNotificationReceived(
            context: Context,
            sdkInstance: SdkInstance,
            payload: Bundle,
            directPosting: Boolean,
        ) {
            try {
                // Shared validator, created lazily
                val validator =
                    NotificationValidator.instance ?: synchronized(NotificationValidator::class.java) {
                        // The instance is read again inside the lock, so threads that race here
                        // still store and share one validator.
                        val current = NotificationValidator.instance ?: NotificationValidator()
                        NotificationValidator.instance = current
                        current
                    }
                if (!validator.isValidPayload(payload)) {
                    return
                }
                val campaignId = payload.getString("gcm_campaign_id", "")
                // A missing or blank campaign id is logged and nothing is tracked.
                if (campaignId == null || campaignId.isBlank()) {
                    Logger2.log(sdkInstance.logger, 0, null, null, CoreLogMessageSupplier(25), 7)
                    return
                }
                val requestContext = Properties()
                // Marks the received event as non-interactive, unlike the click path, which leaves
                // the default.
                requestContext.isInteractive = false

                // Everything from "DTSDK" onward is cut off and written back into the payload, for
                // example "abc123DTSDKxyz" becomes "abc123". The attribute below then reads the
                // cleaned value back.
                if (campaignId.contains("DTSDK")) {
                    payload.putString(
                        "gcm_campaign_id",
                        campaignId.substring(0, campaignId.indexOf("DTSDK")),
                    )
                }
                requestContext.addAttribute(payload.getString("gcm_campaign_id"), "gcm_campaign_id")
                if (directPosting) {
                    requestContext.addAttribute(true, "moe_direct_posting")
                }
                addPayloadAttributes(payload, requestContext, sdkInstance)
                // When the registry has no instance for this id, no event is submitted and nothing
                // is logged.
                SdkInstanceRegistry.getInstance(sdkInstance.instanceMeta.instanceId)?.let { instance ->
                    instance.taskHandler.submit(
                        SdkTask(
                            TRACK_EVENT,
                            false,
                            TrackEventTask(context, instance, "NOTIFICATION_RECEIVED_MOE", requestContext),
                        ),
                    )
                }
            } catch (t: Throwable) {
                Logger2.log(sdkInstance.logger, 1, t, null, SecondaryLogMessageSupplier(20), 4)
            }
        }

        /**
         * Follows the same validation and campaign id cleanup as handleNotificationReceived. It
         * also records the action id and propagates the click source, then submits a
         * NOTIFICATION_CLICKED_MOE task, and only then passes the payload to PushHandler.
         */
        @JvmStatic
        fun handleNotificationClick(
            context: Context,
            payload: Bundle,
            sdkInstance: SdkInstance,
        ) {
            try {
                Logger2.log(sdkInstance.logger, 0, null, null, AccessibilityTask2(20), 7)
                // Shared validator, created lazily
                val validator =
                    NotificationValidator.instance ?: synchronized(NotificationValidator::class.java) {
                        val current = NotificationValidator.instance ?: NotificationValidator()
                        NotificationValidator.instance = current
                        current
                    }
                if (!validator.isValidPayload(payload)) {
                    return
                }
                // Kept in a var because the cleaned id is reused below for the attribute and the
                // traffic source.
                var campaignId = payload.getString("gcm_campaign_id", "")
                if (campaignId == null || campaignId.isBlank()) {
                    Logger2.log(sdkInstance.logger, 1, null, null, TertiaryLogMessageSupplier(19), 6)
                    return
                }
                val requestContext = Properties()

                // The payload is rewritten in place, so PushHandler later sees the id without the
                // "DTSDK" suffix.
                if (campaignId.contains("DTSDK")) {
                    campaignId = campaignId.substring(0, campaignId.indexOf("DTSDK"))
                    payload.putString("gcm_campaign_id", campaignId)
                }
                requestContext.addAttribute(campaignId, "gcm_campaign_id")
                if (payload.containsKey("moe_action_id")) {
                    requestContext.addAttribute(payload.getString("moe_action_id"), "gcm_action_id")
                }

                // The click is where the user came from: every instance's session gets it, before
                // the click event is tracked in the session that the click opens.
                app.logs.SdkHelper.propagateNotificationClick(context, sdkInstance,
                    app.session.TrafficSource(source = payload.getString("moe_push_source"), campaignId = campaignId))
                addPayloadAttributes(payload, requestContext, sdkInstance)
                SdkInstanceRegistry.getInstance(sdkInstance.instanceMeta.instanceId)?.let { instance ->
                    instance.taskHandler.submit(
                        SdkTask(
                            TRACK_EVENT,
                            false,
                            TrackEventTask(context, instance, "NOTIFICATION_CLICKED_MOE", requestContext),
                        ),
                    )
                }
                // Runs after the tracking task is submitted. It is inside the same try block, so
                // its failures are only logged.
                PushHandler.getInstance(context, sdkInstance).handlePayload(payload)
            } catch (t: Throwable) {
                Logger2.log(sdkInstance.logger, 1, t, null, AccessibilityTask2(20), 4)
            }
        }

        /**
         * Inputs shorter than this many characters are never truncated by truncateAround.
         */
        private const val MAX_CONTEXT_CHARS = 200

        /**
         * Number of trailing characters kept when truncateAround is given offset -1.
         */
        private const val tailLength = 60

        /**
         * Number of characters kept on each side of the offset, so the window holds at most 60
         * characters.
         */
        private const val headLength = 30

        /**
         * Marks where truncateAround has dropped text.
         */
        private const val ELLIPSIS = "....."

        /**
         * Task names identify the work passed to SdkTask, and TRACK_EVENT is shared by the
         * received and clicked paths.
         */
        private const val TEST_IN_APP_EVENT_SYNC_TASK = "TEST_IN_APP_EVENT_SYNC_TASK"

        private const val TEST_IN_APP_SESSION_TERMINATION_TASK = "TEST_IN_APP_SESSION_TERMINATION_TASK"

        private const val RE_RENDER_INAPP_ON_ORIENTATION_CHANGE = "RE_RENDER_INAPP_ON_ORIENTATION_CHANGE"

        private const val TRACK_EVENT = "TRACK_EVENT"
    }
}
