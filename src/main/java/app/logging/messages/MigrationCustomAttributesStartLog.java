/*
 * Supplies a constant migration log text by kind: the custom-device-attributes start notice or a
 * bare key-store migration prefix.
 */
package app.logging.messages;

import app.migration.DatabaseMigrationHelper;

import functions.Action;

public final class MigrationCustomAttributesStartLog implements Action {
    public final DatabaseMigrationHelper helper;
    public final int kind;

    public MigrationCustomAttributesStartLog(DatabaseMigrationHelper helper, int kind) {
        this.helper = helper;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        // Kind 0 returns the start notice; all other kinds return the key-store prefix.
        switch (kind) {
            case 0:
                return "Core_DatabaseMigrationHelper migrateCustomDeviceAttributesTable(): will migrate data";
            default:
                return "Core_DatabaseMigrationHelper migrateKeyStoreTable() : ";
        }
    }
}
