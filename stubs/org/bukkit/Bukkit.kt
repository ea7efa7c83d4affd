// Stand-in for the Bukkit server's API: the real class comes with the server that loads the plugin.
package org.bukkit

/**
 * Holds the running server, which the host hands in with [setServer]
 */
object Bukkit {
    private var server: Server? = null

    /**
     * The running server
     */
    @JvmStatic
    fun getServer(): Server {
        return server ?: throw IllegalStateException("No server is set")
    }

    /**
     * Hands in the running server
     */
    @JvmStatic
    fun setServer(server: Server) {
        this.server = server
    }

    /**
     * The running server's version
     */
    @JvmStatic
    fun getVersion(): String {
        return getServer().getVersion()
    }
}
