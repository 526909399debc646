package app.storage

import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A7: an optional module that is not on the class path loads as null, without failing. */
@RunWith(RobolectricTestRunner::class)
class ModuleLoaderTest {

    @Test fun absentEncryptedStorageModuleGivesNoHandler() {
        assertNull(EncryptedStorageProvider.storageHandler)
    }
}
