package io.github.prilavel.worldgen.nbt

import io.github.prilavel.worldgen.exceptions.MissingNBTException

/**
 * An NBT compound: named elements in insertion order
 *
 * @property map name to [NBTElement]
 */
class NBTCompound {
    val map = LinkedHashMap<String, NBTElement>()

    /**
     * Gets the entry of the given name, or throws [MissingNBTException]
     */
    operator fun get(name: String): NBTElement {
        return map[name] ?: throw MissingNBTException(name)
    }

    /**
     * Stores the value under the given name with the tag type of its class
     */
    operator fun set(name: String, value: Any) {
        map[name] = NBTElement.of(value)
    }
}
