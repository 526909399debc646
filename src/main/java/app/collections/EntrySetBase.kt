/*
 * Checks entry-set membership and removes entries by casting the set to MapBuilderEntrySet and
 * delegating to its builder, so both work directly on the backing map.
 */
package app.collections

import kotlin.collections.AbstractMutableSet

internal abstract class EntrySetBase<E : Map.Entry<K, V>, K, V> : AbstractMutableSet<E>() {
  override fun contains(element: E): Boolean {
    if (element !is Map.Entry<*, *>) return false
    return (this as MapBuilderEntrySet<K, V>).builder.containsEntry(element)
  }

  override fun remove(element: E): Boolean {
    if (element !is Map.Entry<*, *>) return false
    val builder = (this as MapBuilderEntrySet<K, V>).builder
    // Mutability is checked before the key lookup, so it applies even when the entry turns out to
    // be absent.
    builder.ensureMutable()
    val index = builder.indexOfKey(element.key)
    if (index < 0) return false
    // Only remove when the stored value matches the entry's value too.
    val values = builder.valuesArray!!
    if (values[index] != element.value) return false
    builder.removeKeyAt(index)
    return true
  }
}
