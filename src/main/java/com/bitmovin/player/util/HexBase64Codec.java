/*
 * Converts hex strings to bytes and bytes to URL-safe Base64, as ClearKeyJson needs.
 */
package com.bitmovin.player.util;

import android.util.Base64;

import java.util.Iterator;

public final class HexBase64Codec {
    public static final int digitValue(char c, int i) {
        return Character.digit(c, i);
    }

    public static final String toBase64(byte[] bytes) {
        // URL_SAFE | NO_WRAP | NO_PADDING
        String encoded = Base64.encodeToString(bytes, 11);
        return encoded;
    }

    public static final byte[] hexToBytes(String str) {
        // Odd-length input gives an empty array instead of an exception; callers pad first with
        // padHex.
        if (str.length() % 2 != 0) {
            return new byte[0];
        }
        byte[] bytes = new byte[str.length() / 2];
        Iterator it = kotlin.ranges.RangesKt.step(kotlin.ranges.RangesKt.until(0, str.length()), 2).iterator();
        while (it.hasNext()) {
            int index = ((kotlin.collections.IntIterator) it).nextInt();
            // Each pair of characters forms one byte: "3f" gives 3*16 + 15 = 63.
            bytes[index / 2] = (byte) ((digitValue(str.charAt(index), 16) << 4) + digitValue(str.charAt(index + 1), 16));
        }
        return bytes;
    }

    public static final String padHex(String str) {
        // Odd-length input gets one leading zero, for example "7" becomes "07".
        return str.length() % 2 != 0 ? "0" + str : str;
    }
}
