package io.github.prilavel.worldgen.exceptions

/**
 * Thrown when NBT data cannot be written
 */
class NBTWriteException : Exception("Could not write the NBT data")
