package migration

/**
 * Paired with a pipeline step input in CampaignMapper's StepInput form, which keeps it and reads
 * no member of it.
 */
class DatabaseMigrationHelper
