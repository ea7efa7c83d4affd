package io.github.prilavel.worldgen.util

import java.io.InputStream
import java.util.zip.GZIPInputStream

/**
 * Gzip helpers, as NBT files are stored gzipped
 */
object GzipUtils {
    /**
     * Wraps a gzipped stream so that reading it gives the decompressed bytes
     *
     * @param stream [InputStream]
     * @return [InputStream]
     */
    fun decompressStream(stream: InputStream): InputStream {
        return GZIPInputStream(stream)
    }
}
