/*
 * Packs many small actions into one Action class, choosing the action by the integer tag given at
 * construction. Most tags return a fixed log message string. Tags 9, 10, 19, 26 and 28 instead use
 * target, which each of them except 26 casts to the type that branch expects; a mismatched target
 * throws ClassCastException when invoke runs. Any tag not listed, negative ones included, returns
 * the final message.
 */
package app.logs

import android.security.keystore.KeyGenParameterSpec
import functions.Action
import app.events2.EventHandler
import app.storage.EncryptedSharedPreferenceImpl
import app.tracking.DataTrackingHandler
import app.user.logging.UserAttributeHandler
import app.inapp.widgets.ratingbar.IconRatingBar
import java.security.KeyStore
import javax.crypto.KeyGenerator

/**
 * tag never changes, so each invoke of one instance takes the same branch; target may be null for
 * tags that never cast it.
 */
public class TaggedCallable(public final val target: Any?, public final val tag: Int) : Action {
   public override operator fun invoke(): Any {
      return when (tag) {
         0 -> "Core_ComplianceHelper clearData() : "
         1 -> "Core_MoEngageDeviceIdHandler getDeviceId(): will get the device id."
         2 -> "PushBase_9.2.2_ActionHandler callAction() : Not a call action."
         3 -> "PushBase_9.2.2_RedirectionHandler handleNonDefaultClickAction() : synthesizing back-stack"
         4 -> "Core_AuthorizationHandler trySchedulingDeviceAuthorization(): Scheduling Token Fetch "
         5 -> "Core_CoreRepository syncConfig() : Syncing config"
         6 -> "Core_CrashTrackerLocalRepositoryImpl storeSyncedCrashData(): "
         7 -> "Core_DataLocalRepositoryImpl deleteExpiredCachedDeviceAttributes(): "
         8 -> "Core_KeyValueStore put() : "
         9 -> {
            // Builds a new UserAttributeHandler from the handler's sdkInstance and
            // userIdentityHandler on every call, so separate invocations get separate objects.
            val handler = target as DataTrackingHandler
            UserAttributeHandler(handler.sdkInstance, handler.userIdentityHandler)
         }
         // eventCount is read when invoke runs, so the message shows the counter at that moment,
         // not at construction.
         10 -> "Core_EventHandler trackEvent() : Cache counter " + (target as EventHandler).eventCount
         11 -> "PushBase_9.2.2_PushMessageListener isNotificationRequired() : "
         12 -> "Core_BatchHelper getBatchData() : only device attribute size is 1, dropping device attribute"
         13 -> "Core_BatchUpdater savedBatchMeta() : "
         14 -> "Core_EncryptionHandler setUpStorage(): migrating shared pref "
         15 -> "Core_MigrationHandler migrateSharedPreference() : "
         16 -> "Core_UserAttributeHandler setAlias() : "
         17 -> "Core_UserIdentityHandler updateIdentifier() : No identifiers set earlier."
         18 -> "Core_CrashExceptionHandler processException(): "
         19 -> {
            // Reuses the AES key stored under the alias, or generates a new one in the Android keystore.
            val alias = (target as EncryptedSharedPreferenceImpl).alias
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            // The keystore must be loaded before getEntry; load(null) takes no input stream or
            // password.
            keyStore.load(null)
            // as? yields null both when the alias has no entry and when its entry is not a secret
            // key, and either case falls through to generating a key.
            val entry = keyStore.getEntry(alias, null) as? KeyStore.SecretKeyEntry
            val existingKey = entry?.secretKey
            if (existingKey != null) {
               // Returns straight out of invoke, so an existing key is never regenerated.
               return existingKey
            }
            val generator = KeyGenerator.getInstance("AES", "AndroidKeyStore")
            // Purpose 3 combines encrypt (1) and decrypt (2); the key is AES in GCM mode without
            // padding and needs no user authentication to use.
            generator.init(
               KeyGenParameterSpec.Builder(alias, 3).setBlockModes("GCM")
                  .setEncryptionPaddings("NoPadding").setUserAuthenticationRequired(false).build()
            )
            // generateKey stores the key under alias and returns it as this branch's value, so the
            // next call with the same alias takes the early return.
            generator.generateKey()
         }
         20 -> "InApp_9.3.0_DatabaseMigrationHelper migrateInAppStatsTable() : migration completed"
         21 -> "InApp_9.3.0_LocalRepositoryImpl deleteInteractionData() : "
         22 -> "InApp_9.3.0_Marshaller testInAppDataPointFromCursor():"
         23 -> "InApp_9.3.0_Parser campaignFromResponse() : "
         24 -> "Core_UserDeletionHandler deleteUser(): User deletion is already in progress, discarding this request"
         25 -> "InApp_9.3.0_UpdateCampaignState update() : Expected template type was self-handled. Not a self handled campaign will ignore update."
         // target is joined through string concatenation, so a null target appears as "null".
         26 -> "InApp_9.3.0_TestInAppEventHelper trackShowNudgeEvent(): " + target
         27 -> "InApp_9.3.0_TestInAppEventProcessor processTestInAppEvent(): TestInApp Session is Expired, Returning. "
         // Needs an IconRatingBar target and returns whatever redraw returns.
         28 -> IconRatingBar.redraw(target as IconRatingBar)
         else -> "TriggerEvaluator_2.1.0_Evaluator evaluateCampaign(): campaign path not completed"
      }
   }
}
