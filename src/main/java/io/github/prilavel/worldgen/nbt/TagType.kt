package io.github.prilavel.worldgen.nbt

import io.github.prilavel.worldgen.util.PrimitiveHandler

/**
 * An NBT tag type: its id in the encoded data and the class of its values
 *
 * Number types use the primitive class, so boxed classes go through
 * [PrimitiveHandler.convert] before they are compared.
 *
 * @property id Byte
 * @property clazz Class<T>
 */
data class TagType<T>(val id: Byte, val clazz: Class<T>) {
    companion object {
        val END = TagType(0, Void::class.java)
        val BYTE = TagType(1, Byte::class.java)
        val SHORT = TagType(2, Short::class.java)
        val INT = TagType(3, Int::class.java)
        val LONG = TagType(4, Long::class.java)
        val FLOAT = TagType(5, Float::class.java)
        val DOUBLE = TagType(6, Double::class.java)
        val BYTE_ARRAY = TagType(7, ByteArray::class.java)
        val STRING = TagType(8, String::class.java)
        val LIST = TagType(9, NBTList::class.java)
        val COMPOUND = TagType(10, NBTCompound::class.java)
        val INT_ARRAY = TagType(11, IntArray::class.java)
        val LONG_ARRAY = TagType(12, LongArray::class.java)

        private val values = listOf(END, BYTE, SHORT, INT, LONG, FLOAT, DOUBLE, BYTE_ARRAY, STRING, LIST, COMPOUND, INT_ARRAY, LONG_ARRAY)

        /**
         * Finds the tag type of the given id
         *
         * @param id Byte
         * @return the constant itself, or null for an unknown id
         */
        fun byId(id: Byte): TagType<*>? {
            return values.find { it.id == id }
        }

        /**
         * Finds the tag type whose values are of the given class
         *
         * @param clazz primitive or boxed [Class]
         * @return TagType
         */
        fun byClass(clazz: Class<*>): TagType<*> {
            val primitive = PrimitiveHandler.convert(clazz)
            return values.first { it.clazz == primitive }
        }
    }
}
