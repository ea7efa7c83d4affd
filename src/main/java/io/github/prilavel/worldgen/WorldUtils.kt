/*
 * Builds a new Minecraft world folder on disk from template files fetched over the network, with
 * every download resolved against the base URL returned by dataUrl. generateLevelDat downloads an
 * environment-specific level.dat template and parses it with NBTReader. It then overwrites the
 * seeds, level name and Bukkit version, and sets the data version from a JSON map keyed by
 * minecraftVersion. generateWorldStructure calls it first, then lays out the world and dimension
 * directories, writes level.dat and a downloaded raids.dat, and adds overworld-only folders. Each
 * Async variant runs its synchronous counterpart on a one-thread executor and reports the result,
 * or any Throwable, through a CompletableFuture.
 */
package io.github.prilavel.worldgen

import io.github.prilavel.worldgen.exceptions.InternetTaskException
import io.github.prilavel.worldgen.exceptions.InvalidFolderException
import io.github.prilavel.worldgen.exceptions.MissingNBTException
import io.github.prilavel.worldgen.exceptions.NBTReadException
import io.github.prilavel.worldgen.exceptions.NBTWriteException
import io.github.prilavel.worldgen.exceptions.UnsupportedEnvironmentException
import io.github.prilavel.worldgen.nbt.NBTCompound
import io.github.prilavel.worldgen.reader.NBTReader
import io.github.prilavel.worldgen.util.PackFormatParser
import io.github.prilavel.worldgen.writer.NBTWriter

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.URI
import java.net.URL
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executors

import org.bukkit.Bukkit
import org.bukkit.World
import org.json.JSONObject

/**
 * Object for Utility functions
 */
object WorldUtils {
    /**
     * The address of a version-data file, under the system property worldgen.dataUrl
     */
    private fun dataUrl(file: String) = System.getProperty("worldgen.dataUrl", "https://version-data.example/main/") + file

    /**
     * Returns the template compound with seed, name and version fields filled in; the seed is
     * written at the top of WorldGenSettings and into both the generator and biome_source of all
     * three dimensions, whichever env was asked for. The default minecraftVersion is the package
     * name of the running server class, and it is used as the lookup key in dataversion.json.
     */
    @Throws(NBTReadException::class, NBTWriteException::class, InternetTaskException::class, MissingNBTException::class, UnsupportedEnvironmentException::class)
    fun generateLevelDat(env: World.Environment, worldName: String, seed: Long, bukkitVersion: String = Bukkit.getVersion(), minecraftVersion: String = Bukkit.getServer()::class.java.`package`.name): NBTCompound {
        // CUSTOM fails here, before any network access takes place.
        val url = when (env) {
            World.Environment.NORMAL -> URL(dataUrl("level_world.dat"))
            World.Environment.NETHER -> URL(dataUrl("level_nether.dat"))
            World.Environment.THE_END -> URL(dataUrl("level_end.dat"))
            World.Environment.CUSTOM -> throw UnsupportedEnvironmentException(env)
        }
        // An IOException on opening is rethrown as InternetTaskException without the original
        // exception attached.
        val stream: InputStream = try {
            url.openStream()
        } catch (e: IOException) {
            throw InternetTaskException()
        }

        // use closes the stream after reading, including when NBTReader throws.
        val compound = stream.use { NBTReader.read(it) }

        // Set Seed
        compound["Data"]["WorldGenSettings"]["seed"] = seed
        compound["Data"]["WorldGenSettings"]["dimensions"]["minecraft:overworld"]["generator"]["biome_source"]["seed"] = seed
        compound["Data"]["WorldGenSettings"]["dimensions"]["minecraft:overworld"]["generator"]["seed"] = seed
        compound["Data"]["WorldGenSettings"]["dimensions"]["minecraft:the_nether"]["generator"]["biome_source"]["seed"] = seed
        compound["Data"]["WorldGenSettings"]["dimensions"]["minecraft:the_nether"]["generator"]["seed"] = seed
        compound["Data"]["WorldGenSettings"]["dimensions"]["minecraft:the_end"]["generator"]["biome_source"]["seed"] = seed
        compound["Data"]["WorldGenSettings"]["dimensions"]["minecraft:the_end"]["generator"]["seed"] = seed

        // Level Name
        compound["Data"]["LevelName"] = worldName

        // Bukkit version
        compound["Data"]["Bukkit.Version"] = bukkitVersion

        // Data Version

        val client = HttpClient.newHttpClient()
        // The data version comes from a second download, made through HttpClient rather than a URL
        // stream.
        val request = HttpRequest.newBuilder(URI.create(dataUrl("dataversion.json"))).GET().build()
        val body: String = try {
            // send blocks until the whole body has arrived; only IOException is converted, and
            // other exceptions propagate unchanged.
            client.send(request, HttpResponse.BodyHandlers.ofString()).body()
        } catch (e: IOException) {
            throw InternetTaskException()
        }
        val json = JSONObject(body)

        // JSONObject.get throws JSONException when the key is absent; an entry of 2730 becomes
        // "2730" here and then Id 2730.
        val dataVersion = json[minecraftVersion].toString()

        // Version Id and Name
        compound["Data"]["Version"]["Id"] = dataVersion.toInt()
        compound["Data"]["Version"]["Name"] = minecraftVersion
        return compound
    }

    /**
     * [generateLevelDat] Wrapped in a CompletableFuture
     * @see [generateLevelDat]
     */
    fun generateLevelDatAsync(env: World.Environment, worldName: String, seed: Long, bukkitVersion: String = Bukkit.getVersion(), minecraftVersion: String = Bukkit.getServer()::class.java.`package`.name): CompletableFuture<NBTCompound> {
        // The executor exists only for this one task and is shut down in finally, so its thread
        // ends once the future is settled.
        val future = CompletableFuture<NBTCompound>()
        val executor = Executors.newFixedThreadPool(1)
        executor.submit {
            try {
                future.complete(generateLevelDat(env, worldName, seed, bukkitVersion, minecraftVersion))
            } catch (e: Throwable) {
                // Catching Throwable means errors as well as exceptions reach the caller through
                // the future instead of being lost on the worker thread.
                future.completeExceptionally(e)
            } finally {
                executor.shutdown()
            }
        }
        return future
    }

    /**
     * Returns false if the world folder exists and force is false, or if deleting it fails, and
     * true once everything is written. level.dat is downloaded before the server folder is
     * checked, so a bad folder still costs the network calls.
     */
    fun generateWorldStructure(env: World.Environment, worldName: String, seed: Long, server: File, force: Boolean = false): Boolean {
        val levelCompound = generateLevelDat(env, worldName, seed)

        if (!server.exists() || !server.isDirectory) {
            throw InvalidFolderException(server)
        }

        val worldFile = File(server, worldName)

        if (worldFile.exists()) {
            if (!force) return false

            // With force true, an existing folder is removed completely before anything is
            // recreated.
            if (!worldFile.deleteRecursively()) return false
        }

        worldFile.mkdirs()
        NBTWriter.write(File(worldFile, "level.dat"), levelCompound, true)

        // The overworld uses an empty name, so worldRoot is the world folder itself; the Nether
        // and End get DIM-1 and DIM1 inside it. CUSTOM never reaches the else branch, because
        // generateLevelDat has already thrown for it.
        val dimensionFolder = when (env) {
            World.Environment.NORMAL -> ""
            World.Environment.NETHER -> "DIM-1"
            World.Environment.THE_END -> "DIM1"
            else -> throw UnsupportedEnvironmentException(env)
        }

        val worldRoot = File(worldFile, dimensionFolder)
        val poi = File(worldRoot, "poi")
        val entities = File(worldRoot, "entities")
        val region = File(worldRoot, "region")
        val data = File(worldRoot, "data")

        poi.mkdirs()
        entities.mkdirs()
        region.mkdirs()
        data.mkdirs()

        val raidsDat = File(data, "raids.dat")
        // raids.dat is created empty first, then overwritten with the downloaded template.
        raidsDat.createNewFile()


        val stream: InputStream = try {
            URL(dataUrl("raids.dat")).openStream()
        } catch (e: IOException) {
            throw InternetTaskException()
        }

        val raidsCompound = stream.use { NBTReader.read(it) }
        NBTWriter.write(raidsDat, raidsCompound, true)

        // playerdata and the bukkit datapack are created only for the overworld.
        if (env == World.Environment.NORMAL) {
            val playerdata = File(worldRoot, "playerdata")
            playerdata.mkdirs()

            val datapacks = File(worldRoot, "datapacks")
            datapacks.mkdirs()

            val datapacksInternal = File(datapacks, "bukkit")
            datapacksInternal.mkdirs()

            val mcmeta = File(datapacksInternal, "pack.mcmeta")
            mcmeta.createNewFile()

            // pack_format is always taken for "1.17.1", whatever minecraftVersion was used for
            // level.dat; trimIndent strips the shared leading indentation from the JSON text.
            mcmeta.writeText(
                """
                {
                    "pack": {
                        "description": "Data pack for resources provided by Bukkit plugins",
                        "pack_format": ${PackFormatParser.of("1.17.1")}
                    }
                }
            """.trimIndent()
            )
        }

        return true
    }

    /**
     * [generateWorldStructure] wrapped in a CompletableFuture
     * @see [generateWorldStructure]
     */
    fun generateWorldStructureAsync(env: World.Environment, worldName: String, seed: Long, server: File, force: Boolean = false): CompletableFuture<Boolean> {
        // Uses the same single-task executor pattern as generateLevelDatAsync, so a false result
        // and a thrown exception reach the caller in different ways.
        val future = CompletableFuture<Boolean>()
        val executor = Executors.newFixedThreadPool(1)
        executor.submit {
            try {
                future.complete(generateWorldStructure(env, worldName, seed, server, force))
            } catch (e: Throwable) {
                future.completeExceptionally(e)
            } finally {
                executor.shutdown()
            }
        }
        return future
    }
}
