package io.github.prilavel.worldgen.exceptions

/**
 * Thrown when a file cannot be downloaded
 */
class InternetTaskException : Exception("Could not download the version data")
