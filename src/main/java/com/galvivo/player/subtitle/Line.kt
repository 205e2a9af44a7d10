package com.galvivo.player.subtitle

/**
 * One subtitle cue: shown from start to end (ms, both inclusive).
 */
data class Line(val start: Long, val end: Long, val content: String?)
