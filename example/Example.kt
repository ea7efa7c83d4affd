// Example: builds a world's files from the command line, with the stand-in server as the host.
package example

import io.github.prilavel.worldgen.WorldUtils

import java.io.File

import org.bukkit.Bukkit
import org.bukkit.World
import org.bukkit.craftbukkit.v1_17_R1.CraftServer

/**
 * Arguments: environment (NORMAL, NETHER or THE_END), world name, seed, server folder, force (true or false)
 */
fun main(args: Array<String>) {
    // The host's part: the running server is handed to Bukkit before the plugin's code runs.
    Bukkit.setServer(CraftServer())
    val created = WorldUtils.generateWorldStructure(World.Environment.valueOf(args[0]), args[1], args[2].toLong(), File(args[3]), args[4].toBoolean())
    println("generateWorldStructure: $created")
}
