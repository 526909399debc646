/*
 * Returns a constant migration log text chosen by kind: key-store completion or a bare
 * attribute-cache prefix.
 */
package app.logging.messages;

import app.migration.DatabaseMigrationHelper;

import functions.Action;

public final class MigrationKeyStoreCompletedLog implements Action {
    public final DatabaseMigrationHelper helper;
    public final int kind;

    public MigrationKeyStoreCompletedLog(DatabaseMigrationHelper helper, int kind) {
        this.helper = helper;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        // 0 yields the key-store completion; any other value, negatives included, yields the
        // attribute-cache prefix.
        switch (kind) {
            case 0:
                return "Core_DatabaseMigrationHelper migrateKeyStoreTable() : migration completed";
            default:
                return "Core_DatabaseMigrationHelper migrateAttributeCacheTable() : ";
        }
    }
}
