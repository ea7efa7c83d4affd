/*
 * Checks PackFormatParser.of on versions inside ranges and at their ends, and on a version no
 * range covers.
 */
package io.github.prilavel.worldgen.util

import io.github.prilavel.worldgen.exceptions.UnsupportedPackFormatException

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

/**
 * Maps versions to pack formats through [PackFormatParser.of]
 */
class PackFormatParserTest {
    @Test
    fun mapsVersionsInsideRangesAndAtTheirEnds() {
        assertEquals(4, PackFormatParser.of("1.14.2"))
        assertEquals(7, PackFormatParser.of("1.17"))
        // 1.16.1 and 1.16.2 pin the last version of one range and the first version of the next.
        assertEquals(5, PackFormatParser.of("1.16.1"))
        assertEquals(6, PackFormatParser.of("1.16.2"))
    }

    @Test
    fun versionInAGapThrows() {
        assertThrows<UnsupportedPackFormatException> { PackFormatParser.of("1.8.10") }
    }
}
