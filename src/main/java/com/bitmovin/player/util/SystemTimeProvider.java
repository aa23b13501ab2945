/*
 * Supplies wall-clock time in milliseconds since the Unix epoch.
 */
package com.bitmovin.player.util;

public final class SystemTimeProvider implements TimeProvider {
    @Override
    public long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
