// Stand-in for DataStore's default migrations producer under its repackaged name: no migrations.
package datastore

import android.content.Context
import migrations.MigrationsProducer

class DefaultMigrationsProducer private constructor() : MigrationsProducer {
    override fun produce(context: Context): List<Any> = emptyList()

    companion object {
        @JvmField
        val INSTANCE = DefaultMigrationsProducer()
    }
}
