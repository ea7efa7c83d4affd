package io.github.prilavel.worldgen.reader

import io.github.prilavel.worldgen.nbt.NBTCompound
import io.github.prilavel.worldgen.nbt.NBTList
import io.github.prilavel.worldgen.nbt.TagType

/**
 * Readers are stateful: each method consumes bytes from the current position, so calls must follow
 * the order of the encoded data.
 */
interface AbstractNBTReader {
    /**
     * You should call this method when you want to parse the whole nbt
     */
    fun parse(): NBTCompound

    /**
     * Reads the next tag id
     */
    fun getType(): TagType<*>

    /**
     * Reads the next nbt compound
     */
    fun readCompound(): NBTCompound

    /**
     * Reads the next nbt list
     */
    fun readList(): NBTList<*>

    /**
     * Reads the next value of the given type
     */
    fun <T> readValue(type: TagType<T>): T?
}
