/*
 * Supplies a fixed log message chosen by type: 0 gives the click-tracking text, and any other
 * value gives the migration text.
 */
package app.inbox

internal class LogMessageSupplier(
  owner: Any?,
  private val type: Int
) : () -> String {
  override fun invoke(): String {
    return when (type) {
      0 -> {
        "InboxCore_4.1.0_InboxProcessor trackMessageClicked() : "
      }
      else -> {
        "InboxCore_4.1.0_DatabaseMigrationHelper migrate() : will migrate data"
      }
    }
  }
}
