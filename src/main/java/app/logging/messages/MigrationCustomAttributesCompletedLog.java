/*
 * Provides, via invoke, either the custom-device-attributes completion text or the data-points
 * start text; which one is fixed by kind at construction.
 */
package app.logging.messages;

import app.migration.DatabaseMigrationHelper;

import functions.Action;

public final class MigrationCustomAttributesCompletedLog implements Action {
    public final DatabaseMigrationHelper helper;
    public final int kind;

    public MigrationCustomAttributesCompletedLog(DatabaseMigrationHelper helper, int kind) {
        this.helper = helper;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        // Kind 0 is the completion text; every other value, including negatives, is the
        // data-points start.
        switch (kind) {
            case 0:
                return "Core_DatabaseMigrationHelper migrateCustomDeviceAttributesTable(): migration completed";
            default:
                return "Core_DatabaseMigrationHelper migrateDataPointsTable() : will migrate data";
        }
    }
}
