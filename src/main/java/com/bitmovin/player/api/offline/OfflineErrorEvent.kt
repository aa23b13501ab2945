package com.bitmovin.player.api.offline

import com.bitmovin.player.api.deficiency.ErrorEvent
import com.bitmovin.player.api.deficiency.OfflineErrorCode

/**
 * Offline error event.
 *
 * @param code errorCode identification for this error event
 * @param message information text about this error
 * @param data additional error data, if available
 */
data class OfflineErrorEvent(
    override val code: OfflineErrorCode,
    override val message: String,
    override val data: Any? = null
) : ErrorEvent
