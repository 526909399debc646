package app.migration

/** Moves the SDK's stored data and preferences to their current form (owner of its log texts). */
class MigrationHandler
