package app

import androidx.test.platform.app.InstrumentationRegistry
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    @Test
    fun appIdStringComesFromTheResourceTable() {
        val context = InstrumentationRegistry.getInstrumentation().targetContext
        assertEquals("EXAMPLEAPPID", context.getString(R.string.moe_app_id))
    }
}
