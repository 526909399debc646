/*
 * Yields, on each invoke, either the key-store "will migrate data" text or a bare
 * device-attributes migration prefix, depending on kind.
 */
package app.logging.messages;

import app.migration.DatabaseMigrationHelper;

import functions.Action;

public final class MigrationDeviceAttributesLog implements Action {
    public final DatabaseMigrationHelper helper;
    public final int kind;

    public MigrationDeviceAttributesLog(DatabaseMigrationHelper helper, int kind) {
        this.helper = helper;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        // Kind 0 gives the key-store text; every other kind gives the device-attributes prefix.
        switch (kind) {
            case 0:
                return "Core_DatabaseMigrationHelper migrateKeyStoreTable() : will migrate data";
            default:
                return "Core_DatabaseMigrationHelper migrateDeviceAttributesTable() : ";
        }
    }
}
