package io.github.prilavel.worldgen.reader

import io.github.prilavel.worldgen.exceptions.NBTReadException
import io.github.prilavel.worldgen.nbt.NBTCompound
import io.github.prilavel.worldgen.nbt.NBTElement
import io.github.prilavel.worldgen.nbt.NBTList
import io.github.prilavel.worldgen.nbt.TagType
import io.github.prilavel.worldgen.util.GzipUtils
import io.github.prilavel.worldgen.util.Value

import java.io.ByteArrayInputStream
import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Read Class for NBT Compounds
 *
 * A regular implementation of [AbstractNBTReader]
 *
 * @property buffer ByteBuffer
 */
data class NBTReader(val buffer: ByteBuffer) : AbstractNBTReader {
    
    companion object {
        /**
         * Static method to read the [File] and parse it into an [NBTCompound] variable
         *
         * Use this method to start parsing nbt files in your project
         *
         * @param target File
         * @return NBTCompound
         */
        @JvmStatic
        fun read(target: File): NBTCompound {
            return FileInputStream(target).use { read(it) }
        }

        /**
         * Static method to read the [String] and parse it into an [NBTCompound] variable
         *
         * Use this method to start parsing nbt files in your project
         *
         * @param target String
         * @return NBTCompound
         */
        @JvmStatic
        fun read(target: String): NBTCompound {
            return FileInputStream(target).use { read(it) }
        }

        /**
         * Static method to read the [InputStream] and parse it into an [NBTCompound] variable
         *
         * Use this method to start parsing nbt files in your project
         *
         * @param target [InputStream]
         * @return NBTCompound
         */
        @JvmStatic
        fun read(target: InputStream): NBTCompound {
            try {
                // The whole stream is decompressed into memory first. A wrapped ByteBuffer
                // defaults to big-endian, which matches NBT's byte order.
                val buffer = ByteBuffer.wrap(GzipUtils.decompressStream(target).readAllBytes())
                return NBTReader(buffer).parse()
            } catch (e: Exception) {
                // Any failure, whether from decompression or from malformed data, reaches the
                // caller only as NBTReadException.
                throw NBTReadException()
            }
        }
    }

    /**
     * Reads a modified UTF-8 string at the buffer's position and advances the buffer past it
     *
     * @param buffer ByteBuffer
     * @return String
     */
    private fun readUTF(buffer: ByteBuffer): String {
        // Relies on the buffer being array-backed with offset zero, so that array indices equal
        // buffer positions.
        val bis = ByteArrayInputStream(buffer.array())
        val dis = DataInputStream(bis)
        dis.skipNBytes(buffer.position().toLong())
        val result = dis.readUTF()
        // For a wrapped buffer, capacity equals the array length. Example: capacity 100, position
        // 10, string "abc" (2-byte length prefix plus 3 bytes) leaves 85 available, giving
        // position 15.
        buffer.position(buffer.capacity() - dis.available())
        return result
    }

    /**
     * Reads an element count and checks that the elements fit in the rest of the buffer
     *
     * @param elementSize Int
     * @return Int
     */
    private fun readLength(elementSize: Int): Int {
        val length = buffer.int
        // The product is computed in Long so a large count times the element size cannot overflow
        // Int. Negative counts and counts that need more bytes than remain are rejected.
        if (length < 0 || length.toLong() * elementSize > buffer.remaining()) {
            throw IOException("Invalid length $length")
        }
        return length
    }

    override fun parse(): NBTCompound {
        val rootType = getType()
        // A root END tag is a single byte with no name, so it must return before the name read.
        if (rootType == TagType.END) {
            // Empty NBT. This cannot be handled same to a regular nbt
            return NBTCompound()
        }
        if (rootType != TagType.COMPOUND) {
            throw IOException("Expected COMPOUND at NBT root, but got $rootType")
        }
        // The root compound's name is read only to advance past it and is discarded.
        readUTF(buffer)
        return readCompound()
    }

    override fun getType(): TagType<*> {
        return TagType.byId(buffer.get()) ?: throw RuntimeException("Invalid Tag ID")
    }

    override fun readCompound(): NBTCompound {
        val nbt = NBTCompound()
        var reachedEnd = false
        while (!reachedEnd) {
            val entryType = getType()
            // END closes the compound and carries no name. An entry with a repeated name replaces
            // the earlier one.
            if (entryType === TagType.END) {
                reachedEnd = true
                continue
            }
            val entryName = readUTF(buffer)
            val entryValue = readValue(entryType)
            nbt.map[entryName] = NBTElement.of(entryValue)
        }

        return nbt
    }

    override fun readList(): NBTList<*> {
        val type = getType()
        // The element type is read before the count.
        val list = NBTList(type.clazz)
        val size = readLength(1)
        for(i in 0 until size) {
            list.addValue(readValue(type))
        }
        return list
    }

    override fun <T> readValue(type: TagType<T>): T {
        val data = when {
            type == TagType.BYTE -> buffer.get()
            type == TagType.SHORT -> buffer.short
            type == TagType.INT -> buffer.int
            type == TagType.LONG -> buffer.long
            type == TagType.FLOAT -> buffer.float
            type == TagType.DOUBLE -> buffer.double
            type == TagType.BYTE_ARRAY -> {
                val bytes = ByteArray(readLength(1))
                buffer.get(bytes)
                bytes
            }
            type == TagType.STRING -> readUTF(buffer)
            type == TagType.LIST -> readList()
            type == TagType.COMPOUND -> readCompound()
            type == TagType.INT_ARRAY -> {
                // readLength(4) guarantees that length * 4 does not exceed remaining(), so the
                // multiplication cannot overflow.
                val bytes = ByteArray(readLength(4) * 4)
                buffer.get(bytes)
                // The default big-endian order matches the explicit order used for LONG_ARRAY.
                val intBuffer = ByteBuffer.wrap(bytes).asIntBuffer()
                val ints = IntArray(intBuffer.remaining())
                intBuffer[ints]
                ints
            }
            type == TagType.LONG_ARRAY -> {
                val bytes = ByteArray(readLength(8) * 8)
                buffer.get(bytes)
                val longBuffer = ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN).asLongBuffer()
                val longs = LongArray(longBuffer.remaining())
                longBuffer[longs]
                longs
            }
            else -> null
        }
        // END and unhandled types yield null, which castTo rejects with NullPointerException.
        return Value(data).castTo(type)
    }
}
