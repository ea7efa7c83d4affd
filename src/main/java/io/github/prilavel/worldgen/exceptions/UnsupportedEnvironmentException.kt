package io.github.prilavel.worldgen.exceptions

import org.bukkit.World

/**
 * Thrown for an environment that has no world template
 */
class UnsupportedEnvironmentException(env: World.Environment) : Exception("Unsupported environment: $env")
