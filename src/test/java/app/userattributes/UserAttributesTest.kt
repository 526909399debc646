/*
 * Checks UserAttributes as a keyed map: keys keep their first insertion order, setting a key again
 * replaces its value, typed reads throw ClassCastException on a mismatched type, and equality goes
 * by contents.
 */
package app.userattributes

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test

/** The user-state attribute map handed to observers. */
class UserAttributesTest {

    @Test fun attributesKeepOrderAndTypesAreChecked() {
        val attributes = UserAttributes()
        assertNull(attributes.key())
        attributes.setAttribute("u1", "uid")
        attributes.add(mapOf("a" to 1), "identities")
        attributes.setAttribute("u2", "uid")
        // Setting uid again replaces its value but keeps the key in its first place.
        assertEquals(listOf("uid", "identities"), attributes.getAll().keys.toList())
        assertEquals("u2", attributes.key())
        assertEquals(1, attributes.getMap<String, Int>("identities")!!["a"])
        assertThrows(ClassCastException::class.java) { attributes.getMap<String, Int>("uid") }
        attributes.setAttribute(7, "uid")
        // key() reads uid as a string, so the Int now stored there makes it throw.
        assertThrows(ClassCastException::class.java) { attributes.key() }

        val copy = UserAttributes()
        copy.setAttribute(7, "uid")
        copy.setAttribute(mapOf("a" to 1), "identities")
        assertEquals(attributes, copy)
    }
}
