/*
 * Round-trips one compound holding every tag type but END through NBTWriter and NBTReader, gzipped
 * and plain, and checks the failure exceptions. Values are compared through plain(), because
 * arrays and NBTCompound compare by identity, so only names, tag types and contents decide
 * equality.
 */
package io.github.prilavel.worldgen

import io.github.prilavel.worldgen.exceptions.MissingNBTException
import io.github.prilavel.worldgen.exceptions.NBTReadException
import io.github.prilavel.worldgen.exceptions.NBTWriteException
import io.github.prilavel.worldgen.nbt.NBTCompound
import io.github.prilavel.worldgen.nbt.NBTList
import io.github.prilavel.worldgen.reader.NBTReader
import io.github.prilavel.worldgen.writer.NBTWriter

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.GZIPOutputStream

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir

/**
 * Writes with [NBTWriter] and reads back with [NBTReader]
 */
class NBTTest {
    @TempDir
    lateinit var dir: File

    /**
     * The same inner object is stored twice, directly and as the list's one element, so it is
     * written twice.
     */
    private val inner = NBTCompound().also { it["name"] = "inner" }

    private val compound = NBTCompound().also {
        it["byte"] = 1.toByte()
        it["short"] = 2.toShort()
        it["int"] = 3
        it["long"] = 4L
        it["float"] = 5.5f
        it["double"] = 6.5
        it["string"] = "text é"
        it["compound"] = inner
        it["list"] = NBTList(NBTCompound::class.java).also { list -> list.addValue(inner) }
        // An empty list is written with element type END and so loses its Int class, which plain()
        // ignores by comparing only list values.
        it["empty"] = NBTList(Int::class.java)
        it["bytes"] = byteArrayOf(1, -2)
        it["ints"] = intArrayOf(3, -4)
        // Long.MIN_VALUE checks that the sign bit survives the eight-byte write.
        it["longs"] = longArrayOf(5, Long.MIN_VALUE)
    }

    /**
     * Turns a value into one that equals another of the same names, types and contents
     */
    private fun plain(value: Any?): Any? = when (value) {
        is NBTCompound -> value.map.mapValues { (_, element) -> element.type to plain(element.value) }
        is NBTList<*> -> value.values.map(::plain)
        is ByteArray -> value.toList()
        is IntArray -> value.toList()
        is LongArray -> value.toList()
        else -> value
    }

    private fun gzip(vararg bytes: Int) = ByteArrayOutputStream().also { out ->
        GZIPOutputStream(out).use { it.write(bytes.map(Int::toByte).toByteArray()) }
    }.toByteArray()

    @Test
    fun writtenCompoundReadsBackWithEveryValueAndType() {
        val file = File(dir, "all.dat")
        NBTWriter.write(file, compound, true)
        val read = NBTReader.read(file)
        assertEquals(plain(compound), plain(read))
        // Indexing an element that holds a compound goes to NBTCompound.get, which throws for a
        // missing name.
        assertThrows<MissingNBTException> { read["compound"]["absent"] }
    }

    @Test
    fun uncompressedWriteIsPlainNbt() {
        val file = File(dir, "plain.dat")
        NBTWriter.write(file, compound, false)
        // Without gzip the file starts straight with the root's COMPOUND id 10.
        assertEquals(10, file.readBytes()[0].toInt())
    }

    @Test
    fun badInputThrows() {
        // NBTReadException is expected for ungzipped bytes and for gzipped bytes whose root tag id
        // is STRING (8), not COMPOUND.
        assertThrows<NBTReadException> { NBTReader.read(ByteArrayInputStream(byteArrayOf(10, 0, 0, 0))) }
        assertThrows<NBTReadException> { NBTReader.read(ByteArrayInputStream(gzip(8, 0, 0, 0, 1, 'a'.code))) }
        // The missing folder makes FileOutputStream fail, and write() turns that into
        // NBTWriteException.
        assertThrows<NBTWriteException> { NBTWriter.write(File(dir, "missing/level.dat"), compound, true) }
    }
}
