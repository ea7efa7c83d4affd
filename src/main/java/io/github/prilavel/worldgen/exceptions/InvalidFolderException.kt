package io.github.prilavel.worldgen.exceptions

import java.io.File

/**
 * Thrown when the server folder does not exist or is not a folder
 */
class InvalidFolderException(folder: File) : Exception("Not a folder: $folder")
