/*
 * Runs WorldUtils end to end against a local HTTP server for version data, with a CraftServer from
 * the v1_17_R1 package set as Bukkit's server. The server and the worldgen.dataUrl property are
 * set once for the class and undone after all tests. Tests build level.dat compounds directly and
 * through futures, and build whole world folders in a temp directory that are read back with
 * NBTReader.
 */
package io.github.prilavel.worldgen

import com.sun.net.httpserver.HttpServer

import io.github.prilavel.worldgen.exceptions.InternetTaskException
import io.github.prilavel.worldgen.exceptions.InvalidFolderException
import io.github.prilavel.worldgen.exceptions.UnsupportedEnvironmentException
import io.github.prilavel.worldgen.nbt.NBTCompound
import io.github.prilavel.worldgen.nbt.NBTElement
import io.github.prilavel.worldgen.nbt.TagType
import io.github.prilavel.worldgen.reader.NBTReader

import java.io.File
import java.net.ServerSocket
import java.util.concurrent.ExecutionException

import org.bukkit.Bukkit
import org.bukkit.World
import org.bukkit.craftbukkit.v1_17_R1.CraftServer
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir

import versiondata.VersionDataServer

/**
 * Runs [WorldUtils] against the version-data stand-in, with the stand-in server as the host
 */
class WorldUtilsTest {
    companion object {
        private lateinit var server: HttpServer

        @JvmStatic
        @BeforeAll
        fun start() {
            // Port 0 lets the system pick a free port, which is read back from the address for the
            // URL.
            server = VersionDataServer.start(0)
            System.setProperty("worldgen.dataUrl", "http://127.0.0.1:${server.address.port}/main/")
            // This must happen before any WorldUtils call, because Bukkit.getServer throws
            // IllegalStateException while no server is set.
            Bukkit.setServer(CraftServer())
        }

        @JvmStatic
        @AfterAll
        fun stop() {
            server.stop(0)
            // The property is JVM-wide, so it is cleared for whatever runs next.
            System.clearProperty("worldgen.dataUrl")
        }
    }

    @TempDir
    lateinit var dir: File

    /**
     * Seven LONG elements are expected: the settings seed, plus the generator seed and
     * biome_source seed of each of the three dimensions. Comparing whole NBTElements also rejects
     * a right number stored with another tag type.
     */
    private fun assertSeed(seed: Long, level: NBTCompound) {
        val settings = level["Data"]["WorldGenSettings"]
        val seeds = mutableListOf(settings["seed"])
        for (dimension in listOf("minecraft:overworld", "minecraft:the_nether", "minecraft:the_end")) {
            val generator = settings["dimensions"][dimension]["generator"]
            seeds += listOf(generator["seed"], generator["biome_source"]["seed"])
        }
        assertEquals(List(7) { NBTElement(TagType.LONG, seed) }, seeds)
    }

    @Test
    fun generateLevelDatSetsSeedNameAndVersions() {
        // The version string and package name are passed in, so the test expects them back exactly
        // as given.
        val level = WorldUtils.generateLevelDat(World.Environment.NORMAL, "survival", 42L, "stand-in (MC: 1.16.5)", "org.bukkit.craftbukkit.v1_16_R3")
        assertSeed(42L, level)
        assertEquals("survival", level["Data"]["LevelName"].value)
        assertEquals("stand-in (MC: 1.16.5)", level["Data"]["Bukkit.Version"].value)
        assertEquals(NBTElement(TagType.INT, 2586), level["Data"]["Version"]["Id"])
        assertEquals("org.bukkit.craftbukkit.v1_16_R3", level["Data"]["Version"]["Name"].value)
    }

    @Test
    fun generateLevelDatFailures() {
        assertThrows<UnsupportedEnvironmentException> { WorldUtils.generateLevelDat(World.Environment.CUSTOM, "custom", 1L) }
        // The socket is closed on leaving use, so nothing listens on that port and the download
        // fails.
        val closedPort = ServerSocket(0).use { it.localPort }
        System.setProperty("worldgen.dataUrl", "http://127.0.0.1:$closedPort/main/")
        try {
            assertThrows<InternetTaskException> { WorldUtils.generateLevelDat(World.Environment.NORMAL, "offline", 1L) }
        } finally {
            // Restores the working URL even if the assertion fails, because the property is shared
            // with the other tests.
            System.setProperty("worldgen.dataUrl", "http://127.0.0.1:${server.address.port}/main/")
        }
    }

    @Test
    fun generateLevelDatAsyncCompletes() {
        assertSeed(7L, WorldUtils.generateLevelDatAsync(World.Environment.THE_END, "end", 7L).get())
        // get() wraps a failure of the task in ExecutionException and keeps the original exception
        // as its cause.
        val failure = assertThrows<ExecutionException> { WorldUtils.generateLevelDatAsync(World.Environment.CUSTOM, "custom", 7L).get() }
        assertTrue(failure.cause is UnsupportedEnvironmentException)
    }

    @Test
    fun generateWorldStructureBuildsTheOverworld() {
        assertTrue(WorldUtils.generateWorldStructureAsync(World.Environment.NORMAL, "world", 42L, dir).get())
        val world = File(dir, "world")
        assertSeed(42L, NBTReader.read(File(world, "level.dat")))
        for (path in listOf("poi", "entities", "region", "data/raids.dat", "playerdata")) {
            assertTrue(File(world, path).exists(), path)
        }
        // The expected 7 matches the 1.17 row of PackFormatParserTest, the version of the v1_17_R1
        // server set in start().
        assertTrue(File(world, "datapacks/bukkit/pack.mcmeta").readText().contains("\"pack_format\": 7"))
    }

    @Test
    fun generateWorldStructurePutsTheNetherUnderDimMinus1() {
        assertTrue(WorldUtils.generateWorldStructure(World.Environment.NETHER, "nether", 3L, dir))
        val world = File(dir, "nether")
        assertSeed(3L, NBTReader.read(File(world, "level.dat")))
        for (path in listOf("poi", "entities", "region", "data/raids.dat")) {
            assertTrue(File(world, "DIM-1/$path").exists(), path)
        }
        // Nether data sits under DIM-1, and no playerdata folder is created there.
        assertFalse(File(world, "DIM-1/playerdata").exists())
    }

    @Test
    fun generateWorldStructureReplacesAnExistingWorldOnlyWithForce() {
        val marker = File(dir, "world/old.txt")
        marker.parentFile.mkdirs()
        marker.writeText("old")
        // Without force, an existing world folder makes the call return false and leaves the
        // folder as it was.
        assertFalse(WorldUtils.generateWorldStructure(World.Environment.NORMAL, "world", 1L, dir))
        assertTrue(marker.exists())
        assertTrue(WorldUtils.generateWorldStructure(World.Environment.NORMAL, "world", 1L, dir, true))
        // With force the old folder is replaced, so the marker is gone and a new level.dat exists.
        assertFalse(marker.exists())
        assertTrue(File(dir, "world/level.dat").exists())
        // A server folder that does not exist is rejected with InvalidFolderException.
        assertThrows<InvalidFolderException> { WorldUtils.generateWorldStructure(World.Environment.NORMAL, "world", 1L, File(dir, "absent")) }
    }
}
