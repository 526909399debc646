package app.storage

import app.config.ConfigHolder
import app.garbeto.GarbeToHelper
import app.trigger.TriggerEvaluatorModule
import campaigns.CampaignsCoreManager
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import triggers.TriggerHandlers

/**
 * Optional modules load by name where the tree holds them; an absent one loads as null,
 * without failing.
 */
@RunWith(RobolectricTestRunner::class)
class ModuleLoaderTest {

    @Test fun absentModulesGiveNoHandler() {
        assertNull(EncryptedStorageProvider.storageHandler)
        assertNull(ConfigHolder.moduleConfig.value)
        assertNull(CampaignsCoreManager.instance.value)
    }

    @Test fun modulesInTheTreeLoad() {
        assertTrue(TriggerHandlers.handler is TriggerEvaluatorModule)
        assertNotNull(GarbeToHelper.handler)
    }
}
