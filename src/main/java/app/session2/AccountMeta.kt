/*
 * Holds an optional app id, with kind 0 when built from an app id and 1 otherwise; only kind 0
 * prints that id.
 */
package app.session2

open class AccountMeta {
    val kind: Int
    var appId: String? = null
    constructor() {
        this.kind = 1
    }

    constructor(appId: String) {
        this.kind = 0
        this.appId = appId
    }

    override fun toString(): String {
        return when (kind) {
            0 -> "AccountMeta(appId='" + appId + "')"
            else -> super.toString()
        }
    }
}
