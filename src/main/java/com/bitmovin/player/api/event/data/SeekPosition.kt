/*
 * Pairs a source with a time in it as a plain value holder.
 */
package com.bitmovin.player.api.event.data

import com.bitmovin.player.api.source.Source

data class SeekPosition(val source: Source, val time: Double)
