/*
 * Supplies the current time in milliseconds; SystemTimeProvider implements it.
 */
package com.bitmovin.player.util;

public interface TimeProvider {
    long getCurrentTime();
}
