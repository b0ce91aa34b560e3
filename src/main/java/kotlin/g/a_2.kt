@file:JvmName("a_2")

package kotlin.g

import kotlin.g.c.d_2
import kotlin.i.b_2

/**
 * Returns the Java [Class] instance for this Kotlin class, using the wrapper class for primitive types.
 *
 * @see java.lang.Class
 */
@Suppress("UNCHECKED_CAST")
public fun <T : Any> b_2<T>.a(): Class<T> {
    // The receiver must be a d_2, or the cast throws.
    val jClass = (this as d_2).a()
    if (!jClass.isPrimitive) return jClass as Class<T>
    val name = jClass.name
    // Primitive classes map to their boxed wrappers, for example int to Integer. Non-primitive
    // classes returned earlier unchanged.
    return when (name) {
        "int" -> java.lang.Integer::class.java
        "boolean" -> java.lang.Boolean::class.java
        "void" -> java.lang.Void::class.java
        "char" -> java.lang.Character::class.java
        "byte" -> java.lang.Byte::class.java
        "long" -> java.lang.Long::class.java
        "float" -> java.lang.Float::class.java
        "double" -> java.lang.Double::class.java
        "short" -> java.lang.Short::class.java
        else -> jClass
    } as Class<T>
}
