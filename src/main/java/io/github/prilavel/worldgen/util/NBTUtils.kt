package io.github.prilavel.worldgen.util

import io.github.prilavel.worldgen.nbt.NBTCompound
import io.github.prilavel.worldgen.nbt.NBTList

/**
 * An object class that contains functions operating [NBTCompound] and [NBTList]
 */
object NBTUtils {
    /**
     * An extension function to make casting easier
     *
     * @receiver [Any]
     */
    inline fun Any.asCompound(): NBTCompound {
        // Throws ClassCastException when the receiver is not an NBTCompound.
        return this as NBTCompound
    }

    /**
     * An extension function to make casting easier
     *
     * @receiver Any
     */
    inline fun <T> Any.asList(): NBTList<T> {
        // T is erased, so a wrong element type surfaces only when elements are used.
        return this as NBTList<T>
    }
}
