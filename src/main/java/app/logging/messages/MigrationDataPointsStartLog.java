/*
 * Invoke returns one of two fixed migration log texts, the crash-data start notice or a
 * data-points prefix, according to the final kind.
 */
package app.logging.messages;

import app.migration.DatabaseMigrationHelper;

import functions.Action;

public final class MigrationDataPointsStartLog implements Action {
    public final DatabaseMigrationHelper helper;
    public final int kind;

    public MigrationDataPointsStartLog(DatabaseMigrationHelper helper, int kind) {
        this.helper = helper;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        // 0 is the crash-data start; any other value is the data-points prefix.
        switch (kind) {
            case 0:
                return "Core_DatabaseMigrationHelper migrateCrashDataTable(): migration started";
            default:
                return "Core_DatabaseMigrationHelper migrateDataPointsTable() : ";
        }
    }
}
