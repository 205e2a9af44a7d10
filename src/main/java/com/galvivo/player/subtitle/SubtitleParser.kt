/*
 * parse reads the whole file as UTF-8 and walks it line by line. TIMING finds where each cue
 * begins, toMillis converts its times, and dropIndex strips the next cue's index from each text
 * block. An empty file gives an empty list, and a missing file throws.
 */
package com.galvivo.player.subtitle

import java.io.File

/**
 * Reads SubRip (.srt) files: blocks of an index line, a "00:00:01,000 --> 00:00:02,500" timing
 * line and one or more text lines, separated by blank lines.
 */
object SubtitleParser {
    /**
     * find is used, not a full match, so text after the end time on the same line is ignored;
     * hours may have any number of digits.
     */
    private val TIMING = Regex(
        """(\d+):(\d{1,2}):(\d{1,2})[,.](\d{1,3})\s*-->\s*(\d+):(\d{1,2}):(\d{1,2})[,.](\d{1,3})"""
    )

    fun parse(path: String): List<Line> {
        val lines = ArrayList<Line>()
        var start = -1L
        var end = -1L
        val text = StringBuilder()
        File(path).readLines(Charsets.UTF_8).forEach { raw ->
            val row = raw.trim().removePrefix("\uFEFF")
            val timing = TIMING.find(row)
            if (timing != null) {
                // A timing line ends the previous cue even without a blank line before the index.
                if (start >= 0) {
                    lines.add(Line(start, end, dropIndex(text.toString())))
                }
                val g = timing.groupValues
                start = toMillis(g[1], g[2], g[3], g[4])
                end = toMillis(g[5], g[6], g[7], g[8])
                text.setLength(0)
            } else if (start >= 0) {
                text.append(row).append('\n')
            }
        }
        if (start >= 0) {
            lines.add(Line(start, end, dropIndex(text.toString())))
        }
        return lines
    }

    /**
     * The cue text runs up to the next cue's index line (a lone number after a blank line).
     */
    private fun dropIndex(block: String): String {
        val rows = block.trimEnd().split('\n').toMutableList()
        if (rows.size >= 2 && rows.last().all { it.isDigit() } && rows[rows.size - 2].isEmpty()) {
            rows.removeAt(rows.size - 1)
        }
        return rows.joinToString("\n").trim()
    }

    private fun toMillis(h: String, m: String, s: String, ms: String): Long {
        // Short millisecond fields are right-padded, so "01:02:03,5" gives
        // ((1*60+2)*60+3)*1000+500 = 3723500.
        return ((h.toLong() * 60 + m.toLong()) * 60 + s.toLong()) * 1000 + ms.padEnd(3, '0').toLong()
    }
}
