package io.github.prilavel.worldgen.writer

import io.github.prilavel.worldgen.exceptions.NBTWriteException
import io.github.prilavel.worldgen.nbt.NBTCompound
import io.github.prilavel.worldgen.nbt.NBTList
import io.github.prilavel.worldgen.nbt.TagType

import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.util.zip.GZIPOutputStream

/**
 * Write Class for NBT Compounds, the reverse of [io.github.prilavel.worldgen.reader.NBTReader]
 *
 * @property output DataOutputStream, big-endian as NBT is
 */
class NBTWriter(val output: DataOutputStream) {

    companion object {
        /**
         * Static method to write the [NBTCompound] into the [File] as a root compound with an empty name
         *
         * @param target File
         * @param compound NBTCompound
         * @param compress gzip the file, as level.dat is stored
         */
        @JvmStatic
        fun write(target: File, compound: NBTCompound, compress: Boolean) {
            try {
                val file: OutputStream = FileOutputStream(target)
                DataOutputStream(if (compress) GZIPOutputStream(file) else file).use {
                    val writer = NBTWriter(it)
                    it.writeByte(TagType.COMPOUND.id.toInt())
                    it.writeUTF("")
                    writer.writeCompound(compound)
                }
            } catch (e: Exception) {
                throw NBTWriteException()
            }
        }
    }

    /**
     * Writes each entry as type id, name and payload, then END
     */
    fun writeCompound(compound: NBTCompound) {
        for ((name, element) in compound.map) {
            output.writeByte(element.type.id.toInt())
            output.writeUTF(name)
            writeValue(element.type, element.value)
        }
        output.writeByte(TagType.END.id.toInt())
    }

    /**
     * Writes the element type id, the count and the elements; an empty list has the type END
     */
    fun writeList(list: NBTList<*>) {
        val type = if (list.values.isEmpty()) TagType.END else TagType.byClass(list.clazz)
        output.writeByte(type.id.toInt())
        output.writeInt(list.values.size)
        for (value in list.values) {
            writeValue(type, value!!)
        }
    }

    /**
     * Writes the payload of a value of the given type
     */
    fun writeValue(type: TagType<*>, value: Any) {
        when (type) {
            TagType.BYTE -> output.writeByte((value as Byte).toInt())
            TagType.SHORT -> output.writeShort((value as Short).toInt())
            TagType.INT -> output.writeInt(value as Int)
            TagType.LONG -> output.writeLong(value as Long)
            TagType.FLOAT -> output.writeFloat(value as Float)
            TagType.DOUBLE -> output.writeDouble(value as Double)
            TagType.BYTE_ARRAY -> {
                output.writeInt((value as ByteArray).size)
                output.write(value)
            }
            TagType.STRING -> output.writeUTF(value as String)
            TagType.LIST -> writeList(value as NBTList<*>)
            TagType.COMPOUND -> writeCompound(value as NBTCompound)
            TagType.INT_ARRAY -> {
                output.writeInt((value as IntArray).size)
                value.forEach { output.writeInt(it) }
            }
            TagType.LONG_ARRAY -> {
                output.writeInt((value as LongArray).size)
                value.forEach { output.writeLong(it) }
            }
        }
    }
}
