/*
 * Returns one of two constant migration log texts when invoked: a custom-device-attributes prefix
 * or a data-points completion notice, chosen by kind.
 */
package app.logging.messages;

import app.migration.DatabaseMigrationHelper;

import functions.Action;

public final class MigrationCustomAttributesLog implements Action {
    public final DatabaseMigrationHelper helper;
    public final int kind;

    public MigrationCustomAttributesLog(DatabaseMigrationHelper helper, int kind) {
        this.helper = helper;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        // 0 selects the prefix; any other kind selects the completion notice.
        switch (kind) {
            case 0:
                return "Core_DatabaseMigrationHelper migrateCustomDeviceAttributesTable() : ";
            default:
                return "Core_DatabaseMigrationHelper migrateDataPointsTable() : migration completed";
        }
    }
}
