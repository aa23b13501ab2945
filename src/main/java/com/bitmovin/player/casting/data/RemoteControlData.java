package com.bitmovin.player.casting.data;

/**
 * Payload of a RemoteControlMessage; its type tells the receiver which kind of data it is.
 */
public interface RemoteControlData {
}
