// Stand-in for the Bukkit server's API: the real interface comes with the server that loads the plugin.
package org.bukkit

/**
 * A running server
 */
interface Server {
    /**
     * The server's version
     */
    fun getVersion(): String
}
