package io.github.prilavel.worldgen.exceptions

/**
 * Thrown for a version that has no known pack format
 */
class UnsupportedPackFormatException(version: String) : Exception("No pack format for version $version")
