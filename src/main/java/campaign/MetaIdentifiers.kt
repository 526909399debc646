package campaign

/** Why an in-app meta sync or trigger check runs: at app open, or right away (user or session change). */
enum class MetaIdentifiers { APP_OPEN, IMMEDIATE }
