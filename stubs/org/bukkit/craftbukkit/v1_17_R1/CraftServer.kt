// Stand-in for the host's server: a 1.17.1 server's class stands in this package, which
// WorldUtils takes as the Minecraft version key.
package org.bukkit.craftbukkit.v1_17_R1

import org.bukkit.Server

/**
 * The running 1.17.1 server, handed to [org.bukkit.Bukkit.setServer] by the host
 */
class CraftServer : Server {
    override fun getVersion(): String {
        return "stand-in (MC: 1.17.1)"
    }
}
