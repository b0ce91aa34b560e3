/*
 * Copies a collection's elements into an array and copes with iterators that yield more or fewer
 * elements than size reports. a returns a fresh Object array, or the shared empty one when nothing
 * is read. b fills the caller's array when it is large enough, and otherwise a new array of the
 * same component type.
 */
@file:JvmName("f_2")

package kotlin.g.c

import java.util.Arrays

private val a = arrayOfNulls<Any?>(0)

public fun a(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    // Every empty result from a is this one shared zero-length array.
    if (size == 0) return a
    val iterator = collection.iterator()
    if (!iterator.hasNext()) return a
    var result = arrayOfNulls<Any>(size)
    var i = 0
    while (true) {
        result[i++] = iterator.next()
        if (i >= result.size) {
            if (!iterator.hasNext()) return result
            // grow by half, capped just below Int.MAX_VALUE
            var newSize = (3 * i + 1) ushr 1
            if (newSize <= i) {
                if (i >= 2147483645) throw OutOfMemoryError()
                newSize = 2147483645
            }
            result = Arrays.copyOf(result, newSize)
        } else if (!iterator.hasNext()) {
            // When the iterator yields fewer elements than size reported, the array is trimmed to
            // the i elements actually read.
            return Arrays.copyOf(result, i)
        }
    }
}

@Suppress("UNCHECKED_CAST")
public fun b(collection: Collection<*>, array: Array<Any?>?): Array<Any?> {
    if (array == null) throw NullPointerException()
    val size = collection.size
    if (size == 0)  {
        if (array.isNotEmpty())
            // The caller's array keeps its other contents, so a null at index 0 marks that nothing
            // was copied.
            array[0] = null
        return array
    }
    val iterator = collection.iterator()
    if (!iterator.hasNext()) {
        if (array.isNotEmpty())
            array[0] = null
        return array
    }

    var destination = if (size <= array.size) {
        array
    } else {
        java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
    }

    var i = 0
    while (true) {
        destination[i++] = iterator.next()
        if (i >= destination.size) {
            if (iterator.hasNext()) {
                // grow by half, capped just below Int.MAX_VALUE
                var newSize = (3 * i + 1) ushr 1
                if (newSize <= i) {
                    if (i >= 2147483645) throw OutOfMemoryError()
                    newSize = 2147483645
                }
                destination = Arrays.copyOf(destination, newSize)
            } else {
                return destination
            }
        } else {
            if (!iterator.hasNext()) {
                if (destination === array) {
                    // The caller's array is longer than the elements read, so a null right after
                    // the last element marks where they end.
                    array[i] = null
                    return array
                } else return Arrays.copyOf(destination, i)
            }
        }
    }
}
