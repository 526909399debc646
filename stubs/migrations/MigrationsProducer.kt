// Stand-in for DataStore's migrations producer (a lambda type in the library) under its
// repackaged name: the migrations to run for a context.
package migrations

import android.content.Context

fun interface MigrationsProducer {
    fun produce(context: Context): List<Any>
}
