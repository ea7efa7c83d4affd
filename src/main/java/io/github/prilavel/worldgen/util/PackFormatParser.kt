package io.github.prilavel.worldgen.util

import io.github.prilavel.worldgen.exceptions.UnsupportedPackFormatException

/**
 * A class for finding pack-format version from version string
 */
object PackFormatParser {

    /**
     * Changes version string to Version ID
     *
     * @param version String
     * @return Int
     */
    fun of(version: String): Int {
        // The ranges are inclusive and do not overlap. Versions in gaps, such as 1.8.10, throw
        // UnsupportedPackFormatException.
        return when {
            isBetween(version, "1.6.1", "1.8.9") -> 1
            isBetween(version, "1.9.0", "1.10.2") -> 2
            isBetween(version, "1.11.0", "1.12.2") -> 3
            isBetween(version, "1.13.0", "1.14.4") -> 4
            isBetween(version, "1.15.0", "1.16.1") -> 5
            isBetween(version, "1.16.2", "1.16.5") -> 6
            isBetween(version, "1.17.0", "1.17.1") -> 7
            else -> throw UnsupportedPackFormatException(version)
        }
    }

    /**
     * Checks if the first element is between the second and the third
     *
     * @param version String
     * @param rangeStart String
     * @param rangeEnd String
     * @return Boolean
     */
    private fun isBetween(version: String, rangeStart: String, rangeEnd: String): Boolean {
        // A two-part version such as "1.17" is padded to "1.17.0". Non-numeric parts throw
        // NumberFormatException.
        val versionArray = StringBuilder(version).also {
            if (version.split(".").size == 2) {
                it.append(".0")
            }
        }.split(".").map { it.toInt() }
        val startVersion = toNum(rangeStart)
        val endVersion = toNum(rangeEnd)
        // Both bounds are inclusive: "1.16.1" maps to 5 and "1.16.2" maps to 6.
        return compare(versionArray, startVersion) >= 0 && compare(versionArray, endVersion) <= 0
    }

    /**
     * Compares two version lists component by component
     *
     * @return negative, zero or positive as [first] is lower, equal or higher than [second]
     */
    private fun compare(first: List<Int>, second: List<Int>): Int {
        for (index in 0 until minOf(first.size, second.size)) {
            if (first[index] != second[index]) {
                return first[index].compareTo(second[index])
            }
        }
        return 0
    }

    /**
     * Changes String into List<Integer> of Minecraft version
     *
     * @param version
     * @return List<Int>
     */
    private fun toNum(version: String): List<Int> {
        return version.split(".").map { it.toInt() }
    }
}
