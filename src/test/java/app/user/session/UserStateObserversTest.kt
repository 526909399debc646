package app.user.session

import app.bootstrap.SdkConfig
import app.callbacks.UserState
import app.callbacks.UserStateData
import app.callbacks.UserStateListener
import app.defaults.SdkDefaults
import app.instance.SdkCredentials
import app.model.SdkInstance
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** C11: user-state changes reach every listener of the instance; a failing listener stops no other. */
@RunWith(RobolectricTestRunner::class)
class UserStateObserversTest {

    private fun instance(appId: String) = SdkInstance(SdkCredentials(appId, false), SdkConfig(appId), SdkDefaults.create())

    @Test fun eachListenerOfTheInstanceGetsTheStateWithItsData() {
        val sdk = instance("C11_APP")
        val seen = mutableListOf<UserStateData>()
        UserModuleRegistry.addUserStateListener(sdk, UserStateListener { throw IllegalStateException("listener fails") })
        UserModuleRegistry.addUserStateListener(sdk, UserStateListener { seen.add(it) })
        val other = mutableListOf<UserStateData>()
        UserModuleRegistry.addUserStateListener(instance("C11_OTHER"), UserStateListener { other.add(it) })

        UserModuleRegistry.onLogoutStarted(sdk, true)
        UserModuleRegistry.onLogoutCompleted(sdk, false)
        UserModuleRegistry.updateUserIdentities(sdk, mapOf("email" to "a@b.c"), mapOf("email" to "old@b.c"))
        UserModuleRegistry.onUserDeleted(sdk)

        assertEquals(
            listOf(UserState.LOGOUT_STARTED, UserState.LOGOUT_COMPLETED, UserState.USER_IDENTITY_UPDATED, UserState.USER_DELETED),
            seen.map { it.state }
        )
        assertEquals(true, seen[0].userDetails.getAll()["isForced"])
        assertEquals(false, seen[1].userDetails.getAll()["isForced"])
        assertEquals(listOf(false, true, true, false), seen.map { it.shouldHandleAsync })
        assertEquals(mapOf("email" to "old@b.c"), seen[2].userDetails.getMap<String, String>("previousIdentities"))
        assertTrue(seen[3].userDetails.getAll().isEmpty())
        assertTrue(other.isEmpty())
    }
}
