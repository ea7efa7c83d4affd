// Stand-in for the version-data server that WorldUtils downloads its templates from: it serves the
// files of this folder on 127.0.0.1.
package versiondata

import com.sun.net.httpserver.HttpServer

import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

/**
 * Serves the files of a folder by name, whatever the path before the name
 */
object VersionDataServer {
    /**
     * Starts serving the folder on 127.0.0.1 at the port; port 0 takes a free one
     *
     * @return the started server, whose address gives the port
     */
    @JvmStatic
    fun start(port: Int, folder: File = File("stubs/version-data")): HttpServer {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        server.createContext("/") { exchange ->
            val file = File(folder, exchange.requestURI.path.substringAfterLast('/'))
            val body = if (file.isFile) file.readBytes() else null
            exchange.sendResponseHeaders(if (body != null) 200 else 404, body?.size?.toLong() ?: -1)
            exchange.responseBody.use { it.write(body ?: ByteArray(0)) }
        }
        server.start()
        return server
    }

    /**
     * Serves stubs/version-data at the port given as the first argument
     */
    @JvmStatic
    fun main(args: Array<String>) {
        val server = start(args[0].toInt())
        println("Serving version data at http://127.0.0.1:${server.address.port}/")
    }
}
