package com.bitmovin.player.casting.data

/**
 * A player API call forwarded to the receiver as a PLAYER_API_METHODCALL message.
 */
internal data class RemoteControlMethodCallMessageData(
    val methodName: String?,
    val arguments: Array<out Any>,
) : RemoteControlData {
    /**
     * Generated equals compares arrays by reference, so equals and hashCode compare the arguments'
     * contents.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RemoteControlMethodCallMessageData

        if (methodName != other.methodName) return false
        if (!arguments.contentEquals(other.arguments)) return false

        return true
    }

    override fun hashCode(): Int {
        return 31 * (methodName?.hashCode() ?: 0) + arguments.contentHashCode()
    }
}
