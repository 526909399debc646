/*
 * Checks ModuleLoader.loadModule by class name with one proper module and three bad names. A
 * missing class throws IllegalArgumentException. A class that is not a module throws
 * RuntimeException, and so does one with only a one-argument constructor, which wraps
 * NoSuchMethodException.
 */
package app.module

import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

/** A module loaded by class name must exist, be constructible without arguments, and be a module. */
class AppModuleLoaderTest {

    class Good : AppModule {
        override fun start() {}
        override fun stop() {}
    }

    class NotAModule

    class NeedsArgument(@Suppress("unused") val name: String) : AppModule {
        override fun start() {}
        override fun stop() {}
    }

    @Test fun modulesLoadByNameAndBadNamesFail() {
        assertTrue(ModuleLoader.loadModule(Good::class.java.name) is Good)
        assertThrows(IllegalArgumentException::class.java) { ModuleLoader.loadModule("no.such.Module") }
        assertThrows(RuntimeException::class.java) { ModuleLoader.loadModule(NotAModule::class.java.name) }
        val failure = assertThrows(RuntimeException::class.java) { ModuleLoader.loadModule(NeedsArgument::class.java.name) }
        assertTrue(failure.cause is NoSuchMethodException)
    }
}
