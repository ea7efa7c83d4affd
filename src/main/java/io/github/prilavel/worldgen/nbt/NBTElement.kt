package io.github.prilavel.worldgen.nbt

import io.github.prilavel.worldgen.util.NBTUtils.asCompound

/**
 * One tagged NBT value
 *
 * An element that holds a compound can be indexed and assigned in turn,
 * as in `compound["Data"]["LevelName"] = name`.
 *
 * @property type TagType
 * @property value Any
 */
data class NBTElement(val type: TagType<*>, val value: Any) {
    companion object {
        /**
         * Wraps the value with the tag type of its class
         *
         * @param value Any
         * @return NBTElement
         */
        @JvmStatic
        fun of(value: Any?): NBTElement {
            return NBTElement(TagType.byClass(value!!::class.java), value)
        }
    }

    /**
     * Gets the entry of the compound this element holds
     */
    operator fun get(name: String): NBTElement {
        return value.asCompound()[name]
    }

    /**
     * Sets the entry of the compound this element holds
     */
    operator fun set(name: String, value: Any) {
        this.value.asCompound()[name] = value
    }
}
