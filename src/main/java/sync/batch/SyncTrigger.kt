package sync.batch

/**
 * Why a data sync runs. [encodedValues] is the short form sent in a batch's meta ("t_p"): the
 * first letter of each word of the name, joined by "_".
 */
enum class SyncTrigger {
    APP_BACKGROUND,
    APP_FOREGROUND_PERIODIC_FLUSH,
    DELETE_USER,
    EVENT_BATCH_COUNT_LIMIT_REACHED,
    EVENT_TRIGGERED_DATA_FLUSH,
    PUSH_NOTIFICATION_SYNC_DATA;

    val encodedValues: String
        get() = name.lowercase().split('_').joinToString("_") { it.take(1) }
}
