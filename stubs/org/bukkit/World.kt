// Stand-in for the Bukkit server's API: the real interface comes with the server that loads the plugin.
package org.bukkit

/**
 * A world of the server
 */
interface World {
    /**
     * The kind of a world
     */
    enum class Environment { NORMAL, NETHER, THE_END, CUSTOM }
}
