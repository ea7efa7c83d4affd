package io.github.prilavel.worldgen.exceptions

/**
 * Thrown when a compound has no entry under the name asked for
 */
class MissingNBTException(name: String) : Exception("No NBT entry named $name")
