package backend

import org.junit.rules.ExternalResource
import utils.NetworkRequestHelper

/**
 * A JUnit rule: a fresh local backend runs for each test and the SDK's base URL points at it; the
 * base URL the test found is restored afterwards.
 */
class LocalBackend : ExternalResource() {
    lateinit var backend: Backend
        private set
    private lateinit var savedBaseUrl: String
    private var running = false

    override fun before() {
        savedBaseUrl = NetworkRequestHelper.baseUrl
        up()
    }

    override fun after() {
        if (running) backend.stop()
        NetworkRequestHelper.baseUrl = savedBaseUrl
    }

    /** Stops the backend; the base URL points at a closed port, so calls fail as without a network. */
    fun down() {
        backend.stop()
        running = false
        NetworkRequestHelper.baseUrl = "http://127.0.0.1:1"
    }

    /** Starts a new, empty backend and points the base URL at it. */
    fun up() {
        backend = Backend.start(0)
        running = true
        NetworkRequestHelper.baseUrl = backend.baseUrl()
    }
}
