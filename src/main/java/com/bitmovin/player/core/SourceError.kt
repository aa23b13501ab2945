package com.bitmovin.player.core

import java.io.IOException

/**
 * Message holder for source failures; only the nested subclasses can create one.
 */
sealed class SourceError(val message: String?) {

    class GenericSourceError(metadata: String?) : SourceError(metadata)

    /**
     * Both the message and the cause default to null.
     */
    class IOSourceError(metadata: String? = null, val cause: IOException? = null) : SourceError(metadata)
}
