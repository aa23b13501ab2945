/*
 * Groups helpers for the thumbnail code: reading a whole InputStream into memory with a chosen
 * chunk size, running a block only while its coroutine scope is still active, and a shared logger.
 */
package com.bitmovin.player.thumbnail;

import kotlin.jvm.internal.Intrinsics;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

public final class StreamUtilsKt {
    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(DefaultThumbnailLoader.class);

    public static /* synthetic */ byte[] readBytes$default(InputStream inputStream, int initialCapacity, int mask, Object marker) {
        // Bit 1 of mask means the caller left initialCapacity out, so it becomes 1024. The other
        // bits have no effect.
        if ((mask & 1) != 0) {
            initialCapacity = 1024;
        }
        return readBytes(inputStream, initialCapacity);
    }

    public static final byte[] readBytes(InputStream inputStream, int initialCapacity) {
        try {
            Intrinsics.checkNotNullParameter(inputStream, "<this>");
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] bytes;
            try {
                // initialCapacity is only the size of each read chunk, not a limit, because the
                // output buffer grows as needed.
                byte[] data = new byte[initialCapacity];
                while (true) {
                    int bytesRead = inputStream.read(data);
                    // read returns -1 only at end of stream, and each other call appends exactly
                    // bytesRead bytes. The input stream itself is not closed here.
                    if (bytesRead == -1) {
                        break;
                    }
                    outputStream.write(data, 0, bytesRead);
                }
                bytes = outputStream.toByteArray();
                Intrinsics.checkNotNullExpressionValue(bytes, "outputStream.toByteArray()");
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    // closeFinally closes the buffer and attaches any close failure to th as a
                    // suppressed exception, so the read error is what propagates.
                    kotlin.io.CloseableKt.closeFinally(outputStream, th);
                }
            }
            kotlin.io.CloseableKt.closeFinally(outputStream, null);
            return bytes;
        } catch (Throwable throwable) {
            // Any Throwable, including a checked IOException from read, reaches the caller
            // unchanged instead of wrapped.
            throw sneakyThrow(throwable);
        }
    }

    public static final Object withCoroutineScope(CoroutineScope scope, kotlin.jvm.functions.Function0 block) {
        return runInScope(scope, block);
    }

    // throws if the scope is no longer active, otherwise runs the block
    private static final <R> R runInScope(CoroutineScope scope, kotlin.jvm.functions.Function0<? extends R> block) {
        // The exception is a CancellationException, so coroutine callers see cancellation rather
        // than a failure. A scope without a Job never throws here.
        CoroutineScopeKt.ensureActive(scope);
        return block.invoke();
    }

    public static final org.slf4j.Logger getLogger() {
        return logger;
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
