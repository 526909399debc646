/*
 * Installs an in-memory keystore provider for each test and checks how storage encryption uses it.
 * Generator makes each key and files it in the companion map under the alias it was initialised
 * with. Store reads keys back from that same map. setUp registers the provider under the
 * AndroidKeyStore name, and tearDown removes it and clears the map, so no key carries from one
 * test into the next. The tests then check three things: key reuse, cipher text in the database,
 * and plain events at the backend.
 */
package app.logs

import android.security.keystore.KeyGenParameterSpec
import app.activities.StorageEncryptionConfig
import app.activities.StorageSecurityConfig
import app.SdkStart
import app.bootstrap.EngagementSdk
import app.bootstrap.SdkConfig
import app.defaults.SdkDefaults
import app.instance.SdkCredentials
import app.model.SdkInstance
import app.storage.EncryptedSharedPreferenceImpl
import app.storage.QueryRequest
import backend.LocalBackend
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sync.batch.ExecutorHolder
import sync.batch.SyncTrigger
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/**
 * The storage key (TaggedCallable 19) in a keystore that stands for the device's
 * AndroidKeyStore, which Robolectric lacks; with storage encryption on, stored rows are cipher text
 * and still reach the backend as they were tracked. An app that turns storage encryption on
 * without the encrypted-storage module (absent here) gets no instance.
 */
@RunWith(RobolectricTestRunner::class)
class StorageKeyTest {
    private val ctx get() = RuntimeEnvironment.getApplication()
    @get:Rule val local = LocalBackend()
    @get:Rule val sdks = SdkStart()
    private val backend get() = local.backend

    @Before fun setUp() {
        // Security.addProvider appends the provider and does nothing when one with that name is
        // already installed. tearDown must therefore remove it by name for the next test to
        // install a fresh one.
        Security.addProvider(FakeKeyStoreProvider())
    }

    @After fun tearDown() {
        Security.removeProvider("AndroidKeyStore")
        // The key map lives in the companion object and is shared by every test, so it is emptied
        // here.
        FakeKeyStoreProvider.keys.clear()
    }

    /**
     * Builds the instance directly instead of through initialise, which refuses this config as the
     * first test shows. Nothing is registered with the manager.
     */
    private fun encryptedInstance(appId: String): SdkInstance {
        val config = SdkConfig(appId)
        config.storageSecurityConfig = StorageSecurityConfig(StorageEncryptionConfig(true))
        return SdkInstance(SdkCredentials(appId, false), config, SdkDefaults.create())
    }

    @Test fun storageEncryptionWithoutItsModuleIsRefusedAtStart() {
        val config = SdkConfig("B5_START").apply { storageSecurityConfig = StorageSecurityConfig(StorageEncryptionConfig(true)) }
        // initialise answers null for the refused config, and the manager must hold no instance
        // under the id either.
        assertNull(EngagementSdk.initialise(sdks.context, config))
        assertNull(SdkInstanceManager.getInstance("B5_START"))
    }

    @Test fun keyIsMadeOnceUnderTheAliasThenReused() {
        val prefs = EncryptedSharedPreferenceImpl(ctx, encryptedInstance("B5_KEY"))
        // Each invocation asks for the key again. The first makes and files it, and the second
        // must find it under the same alias.
        val first = TaggedCallable(prefs, 19).invoke() as SecretKey
        val second = TaggedCallable(prefs, 19).invoke() as SecretKey
        // Keys are compared by their bytes, because the generator fills a new random 32-byte array
        // for every key it generates.
        assertArrayEquals(first.encoded, second.encoded)
        // Exactly one alias exists afterwards, the preference's own, so the second call did not
        // generate a key under another name.
        assertEquals(setOf(prefs.alias), FakeKeyStoreProvider.keys.keys)
    }

    @Test fun encryptedStorageKeepsCipherTextAndSendsPlainEvents() {
        val sdk = encryptedInstance("B5_STORE")
        // Saving through the encrypted instance makes its repository write the event's details
        // encrypted.
        storage.EventStore.saveEvent(ctx, JSONObject().put("EVENT_ACTION", "secret_event"), sdk)
        val db = ComponentRegistry.getAnalyticsManager(ctx, sdk).localRepository.dbAdapter
        db.query("DATAPOINTS", QueryRequest(arrayOf("details"), null))!!.use {
            assertTrue(it.moveToFirst())
            // The raw details column must not contain the event name, which plain JSON would show.
            assertFalse(it.getString(0).contains("secret_event"))
        }
        // Runs the sync on this thread and expects it to succeed, so the request is already at the
        // backend when read below.
        assertTrue(ExecutorHolder.runSync(ctx, sdk, SyncTrigger.APP_BACKGROUND, false))
        // single() requires exactly one report. The event inside it must read as plain text, as it
        // was tracked.
        val events = backend.received("/v1/sdk/report/add").single().json().getJSONArray("viewsInfo")
        assertEquals("secret_event", events.getJSONObject(0).getString("EVENT_ACTION"))
    }

    /** Stands for the device's AndroidKeyStore: AES keys generated under an alias and read back. */
    class FakeKeyStoreProvider : Provider("AndroidKeyStore", 1.0, "test keystore") {
        /**
         * Registers both services by class name, so the security framework builds Store and
         * Generator by reflection. That is why both are public classes with no-argument
         * constructors.
         */
        init {
            put("KeyStore.AndroidKeyStore", Store::class.java.name)
            put("KeyGenerator.AES", Generator::class.java.name)
        }

        /**
         * Synchronised, as every Store and Generator object shares this one map and it may be
         * reached from more than one thread.
         */
        companion object { val keys: MutableMap<String, SecretKey> = Collections.synchronizedMap(HashMap()) }
    }

    class Generator : KeyGeneratorSpi() {
        /**
         * Stays null until an init with a spec runs. Generating before that fails on the non-null
         * assertion.
         */
        private var alias: String? = null
        /**
         * Init without a parameter spec keeps no alias.
         */
        override fun engineInit(random: SecureRandom?) = Unit
        override fun engineInit(keysize: Int, random: SecureRandom?) = Unit
        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            // Only a KeyGenParameterSpec passes the cast, and its keystore alias decides where the
            // generated key is filed.
            alias = (params as KeyGenParameterSpec).keystoreAlias
        }
        override fun engineGenerateKey(): SecretKey =
            SecretKeySpec(ByteArray(32).also { SecureRandom().nextBytes(it) }, "AES").also { FakeKeyStoreProvider.keys[alias!!] = it }
    }

    class Store : KeyStoreSpi() {
        private val keys get() = FakeKeyStoreProvider.keys
        /**
         * Answers a secret-key entry, or null when nothing is filed under the alias.
         */
        override fun engineGetEntry(alias: String, p: KeyStore.ProtectionParameter?): KeyStore.Entry? =
            keys[alias]?.let { KeyStore.SecretKeyEntry(it) }
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineContainsAlias(alias: String) = keys.containsKey(alias)
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String) = keys.containsKey(alias)
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        /**
         * Loading has nothing to read, because the shared map is the whole store.
         */
        override fun engineLoad(stream: java.io.InputStream?, password: CharArray?) = Unit
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCreationDate(alias: String): Date? = null
        /**
         * Keys come into the store only from the generator; setting an entry directly throws.
         */
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineStore(stream: java.io.OutputStream?, password: CharArray?) = Unit
    }
}
