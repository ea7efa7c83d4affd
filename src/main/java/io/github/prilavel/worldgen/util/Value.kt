package io.github.prilavel.worldgen.util

import io.github.prilavel.worldgen.nbt.TagType

/**
 * A wrapper class for the data.
 *
 * @property data Any?
 */
data class Value(val data: Any?) {
    /**
     * Function for casting the data to given type.
     *
     * @param type TagType<T>
     * @return T
     */
    fun <T> castTo(type: TagType<T>): T {
        // The cast is unchecked under erasure, so a type mismatch fails at the caller's use site.
        // Null data always throws.
        return data!! as T
    }
}
