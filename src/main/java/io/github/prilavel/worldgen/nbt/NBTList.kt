package io.github.prilavel.worldgen.nbt

/**
 * An NBT list: values of one class in order
 *
 * @property clazz Class of the elements
 */
class NBTList<T>(val clazz: Class<T>) {
    val values = ArrayList<T>()

    /**
     * Adds the value at the end of the list
     */
    @Suppress("UNCHECKED_CAST")
    fun addValue(value: Any?) {
        values.add(value as T)
    }
}
