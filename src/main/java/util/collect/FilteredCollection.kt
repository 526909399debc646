/*
 * Presents a live view of a mutable set, limited to the elements a predicate accepts, without
 * keeping a copy. Every query walks or consults the backing set and reapplies the predicate. As a
 * result, size and isEmpty each take a full pass and reflect later changes to the backing set.
 * Writes go straight to the backing set: additions are checked against the predicate first, and
 * removals only touch elements the predicate accepts.
 */
package util.collect

import com.google.common.base.Predicate
import java.util.AbstractCollection
import java.util.Objects
import java.util.RandomAccess

/**
 * A collection which forwards all its method calls to another collection, but which only allows
 * elements satisfying a predicate.
 *
 * @param E the type of elements in this collection
 */
public open class FilteredCollection<E : Any?>(
  unfiltered: MutableSet<E>,
  predicate: Predicate<in E>
) : AbstractCollection<E>() {

  /** The underlying collection. */
  public val unfiltered: MutableSet<E>

  /** The predicate used to filter the collection. */
  public val predicate: Predicate<in E>

  init {
    this.unfiltered = unfiltered
    this.predicate = predicate
  }

  /**
   * Recounted on every read by a full pass. For a backing set {1, 2, 3, 4} and an even-number
   * predicate, the result is 2.
   */
  public final override val size: Int
    get() {
      var result = 0
      for (element in unfiltered) {
        if(predicate.apply(element)) {
          result++
        }
      }
      return result
    }

  public final override fun isEmpty(): Boolean {
    val each = unfiltered.iterator()
    Objects.requireNonNull(predicate, "predicate")
    while(each.hasNext()) {
      if(predicate.apply(each.next())) {
        return false
      }
    }
    return true
  }

  /**
   * A backing set that rejects the element's type or null reports the element as absent instead of
   * throwing. An element that is present but rejected by the predicate also counts as absent.
   */
  public final override fun contains(element: E): Boolean {
    var contained = false
    try {
      contained = unfiltered.contains(element)
    } catch(e: ClassCastException) {
    } catch(e: NullPointerException) {
    }
    if(contained) {
      return predicate.apply(element)
    }
    return false
  }

  /**
   * Rejected elements raise IllegalArgumentException, so the view never admits an element it would
   * then hide.
   */
  public final override fun add(element: E): Boolean {
    if(!predicate.apply(element)) {
      throw IllegalArgumentException()
    }
    return unfiltered.add(element)
  }

  public final override fun remove(element: E): Boolean = contains(element) && unfiltered.remove(element)

  public final override fun containsAll(elements: Collection<E>): Boolean {
    for(element in elements) {
      if(!contains(element)) {
        return false
      }
    }
    return true
  }

  /**
   * Every element is checked before any is added, so a single rejected element leaves the backing
   * set unchanged.
   */
  public final override fun addAll(elements: Collection<E>): Boolean {
    for(element in elements) {
      if(!predicate.apply(element)) {
        throw IllegalArgumentException()
      }
    }
    return unfiltered.addAll(elements)
  }

  /**
   * Elements the predicate rejects stay even when they appear in elements, because they lie
   * outside this view.
   */
  public final override fun removeAll(elements: Collection<E>): Boolean {
    var modified = false
    val each = unfiltered.iterator()
    while(each.hasNext()) {
      val element = each.next()
      if(predicate.apply(element) && elements.contains(element)) {
        each.remove()
        modified = true
      }
    }
    return modified
  }

  public final override fun retainAll(elements: Collection<E>): Boolean {
    var modified = false
    val each = unfiltered.iterator()
    while(each.hasNext()) {
      val element = each.next()
      if(predicate.apply(element) && !elements.contains(element)) {
        each.remove()
        modified = true
      }
    }
    return modified
  }

  /**
   * Compaction example: for a list [a, B, c, D] whose predicate accepts capitals, a stays at index
   * 0 and c is written to index 1. to ends at 2, and subList(2, 4).clear() leaves [a, c].
   */
  public final override fun clear() {
    if(unfiltered is RandomAccess && unfiltered is MutableList<*>) {
      // compact the kept elements to the front, then drop the tail
      @Suppress("UNCHECKED_CAST")
      val list = unfiltered as MutableList<E>
      var to = 0
      var from = 0
      while(from < list.size) {
        val element = list[from]
        if(!predicate.apply(element)) {
          if(from > to) {
            try {
              list[to] = element
            } catch(e: UnsupportedOperationException) {
              // If the list refuses an in-place write, the rest is handed to ListRemoval.removeRemaining with the
              // current to and from positions, and this method returns.
              ListRemoval.removeRemaining(list, predicate, to, from)
              return
            } catch(e: IllegalArgumentException) {
              ListRemoval.removeRemaining(list, predicate, to, from)
              return
            }
          }
          to++
        }
        from++
      }
      list.subList(to, list.size).clear()
    } else {
      val each = unfiltered.iterator()
      while(each.hasNext()) {
        if(predicate.apply(each.next())) {
          each.remove()
        }
      }
    }
  }

  /**
   * Iteration is delegated to FilteredIterator wrapping the backing set's iterator and the same
   * predicate.
   */
  @Suppress("UNCHECKED_CAST")
  public final override fun iterator(): MutableIterator<E> = FilteredIterator(unfiltered.iterator(), predicate) as MutableIterator<E>

  /**
   * Both toArray overloads copy through the filtered iterator into an ArrayList, so the array
   * holds only accepted elements, in iteration order.
   */
  public final override fun toArray(): Array<Any?> {
    val list = ArrayList<E>()
    val each = iterator()
    while(each.hasNext()) {
      list.add(each.next())
    }
    return list.toArray()
  }

  public final override fun <T : Any?> toArray(array: Array<T>): Array<T> {
    val list = ArrayList<E>()
    val each = iterator()
    while(each.hasNext()) {
      list.add(each.next())
    }
    return list.toArray(array)
  }
}
