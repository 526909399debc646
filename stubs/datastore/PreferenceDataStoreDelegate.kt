// Stand-in for DataStore's preferences delegate (internal in the library) under its repackaged
// name: keeps the file name, the migrations and the scope that the store is built with.
package datastore

import kotlinx.coroutines.CoroutineScope
import migrations.MigrationsProducer

class PreferenceDataStoreDelegate(
    @JvmField val name: String,
    @JvmField val produceMigrations: MigrationsProducer,
    @JvmField val scope: CoroutineScope,
)
