package com.bitmovin.player.preprocess;

import com.google.android.exoplayer2.upstream.DataSource;

import kotlin.collections.MapsKt;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class StreamUtilsKt {

    /**
     * Read a fixed length of bytes from the {@link DataSource}
     * If data is not available anymore, the remaining bytes are left as zero.
     */
    public static byte[] readBytes(DataSource dataSource, int length) throws IOException {
        byte[] chunk = new byte[length];
        int readLength = 0;

        while(readLength < length) {
            int lastResult = dataSource.read(chunk, readLength, length - readLength);

            if(lastResult == -1) {
                break; // end of stream.
            } else {
                readLength += lastResult;
            }
        }
        return chunk;
    }

    /**
     * Read all available bytes from the current upstream {@link DataSource}
     * The buffer will start at 2048 bytes and grow by the same amount
     * if it ran out of space.
     */
    public static byte[] readAllBytes(DataSource dataSource) throws IOException {

        byte[] buffer = new byte[2048];
        int overallBytesRead = 0;

        while(true) {
            int length = dataSource.read(
                    buffer,
                    overallBytesRead,
                    buffer.length - overallBytesRead
            );
            if(length == -1 || length == 0) {
                break;
            }

            // Calculate bytes read and grow buffer if necessary
            overallBytesRead += length;
            buffer = maybeGrow(buffer, overallBytesRead);
        }

        // Copy only those bytes read and not-filled by the trailing zeroes of the buffer
        return Arrays.copyOfRange(buffer,0, overallBytesRead);
    }

    private static byte[] maybeGrow(byte[] buffer, int filledSize) {
        if(buffer.length == filledSize) {
            // grow the buffer by 2048 bytes if it is full
            return Arrays.copyOfRange(buffer, 0, buffer.length + 2048);
        } else {
            return buffer;
        }
    }

    public static int toIntSafe(long value, kotlin.jvm.functions.Function0<Integer> defaultValue) {
        return toIntOrDefault(value, defaultValue);
    }

    private static int toIntOrDefault(long value, kotlin.jvm.functions.Function0<Integer> defaultValue) {
        if(value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
            return (int) value;
        } else {
            return defaultValue.invoke();
        }
    }

    public static Map<String, String> flattenHeaders(Map<String, ? extends List<String>> map) {
        Collection accumulator = new ArrayList(map.size());

        for(Map.Entry entry : map.entrySet()) {

            String entryKey = (String) entry.getKey();
            List<String> entryValue = (List<String>) entry.getValue();
            String joinedString = kotlin.collections.CollectionsKt.joinToString((Iterable) entryValue, ",", "", "", -1, "...", null);
            accumulator.add(kotlin.TuplesKt.to(entryKey, joinedString));
        }

        return MapsKt.toMap((Iterable) accumulator);
    }
}
