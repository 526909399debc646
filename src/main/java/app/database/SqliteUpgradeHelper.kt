package app.database

/** Upgrades an SDK database from an older version; [LOG_TAG] (also [tag]) prefixes its log texts. */
class SqliteUpgradeHelper {
    @JvmField
    val LOG_TAG: String = "Core_DatabaseUpgradeHelper"

    val tag: String get() = LOG_TAG
}
