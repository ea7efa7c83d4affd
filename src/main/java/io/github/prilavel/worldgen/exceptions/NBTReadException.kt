package io.github.prilavel.worldgen.exceptions

/**
 * Thrown when NBT data cannot be read
 */
class NBTReadException : Exception("Could not read the NBT data")
