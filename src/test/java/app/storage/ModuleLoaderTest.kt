package app.storage

import app.logs.LogMessageSupplier
import app.logs.LogMessageSupplier3
import app.logs.StartupValueSupplier
import app.trigger.TriggerEvaluatorHandler
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A7, G4: optional modules load by class name; one that is not on the class path gives null, without failing. */
@RunWith(RobolectricTestRunner::class)
class ModuleLoaderTest {

    @Test fun presentModulesLoadAndAbsentOnesGiveNull() {
        assertTrue(LogMessageSupplier(9).invoke() is TriggerEvaluatorHandler)
        assertNull(EncryptedStorageProvider.storageHandler)
        assertNull(StartupValueSupplier(12).invoke())
        assertNull(LogMessageSupplier3(2).invoke())
        assertNull(G6.CardHandlerProvider.cardHandler)
    }
}
