package io.github.prilavel.worldgen.util

/**
 * Handler for primitive type handling
 */
object PrimitiveHandler {
    /**
     * A static function for converting object-primitive class to primitive class
     *
     * @param clazz [Class]
     * @return [Class]
     */
    fun convert(clazz: Class<*>): Class<*> {
        // Boxed wrapper classes map to their primitive classes, e.g. Integer to int. Every other
        // class, including Boolean and Character, is returned unchanged.
        return when(clazz) {
            Int::class.javaObjectType -> Int::class.java
            Short::class.javaObjectType-> Short::class.java
            Double::class.javaObjectType -> Double::class.java
            Float::class.javaObjectType -> Float::class.java
            Byte::class.javaObjectType -> Byte::class.java
            Long::class.javaObjectType -> Long::class.java
            else -> clazz
        }
    }
}
