package com.bitmovin.player.thumbnail;

import e.y.d.m;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import kotlinx.coroutines.o0;
import kotlinx.coroutines.p0;

public final class StreamUtilsKt {
    private static final i.c.b_2 logger = i.c.c_2.i(DefaultThumbnailLoader.class);

    /**
     * When bit 0 of mask is set, the passed capacity is ignored and 1024 is used. Other bits have
     * no effect.
     */
    public static /* synthetic */ byte[] readBytes$default(InputStream inputStream, int initialCapacity, int mask, Object marker) {
        if ((mask & 1) != 0) {
            initialCapacity = 1024;
        }
        return readBytes(inputStream, initialCapacity);
    }

    /**
     * Reads until end of stream. initialCapacity is only the buffer size per read, not a limit on
     * the result. inputStream is not closed here.
     */
    public static final byte[] readBytes(InputStream inputStream, int initialCapacity) {
        try {
            m.e(inputStream, "<this>");
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] bytes;
            try {
                byte[] data = new byte[initialCapacity];
                while (true) {
                    int bytesRead = inputStream.read(data);
                    if (bytesRead == -1) {
                        break;
                    }
                    outputStream.write(data, 0, bytesRead);
                }
                bytes = outputStream.toByteArray();
                m.d(bytes, "outputStream.toByteArray()");
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    e.x.a.a(outputStream, th);
                }
            }
            e.x.a.a(outputStream, null);
            return bytes;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The block has a raw type, and the result is whatever the block returns.
     */
    public static final Object withCoroutineScope(o0 scope, e.y.c.a block) {
        return runInScope(scope, block);
    }

    // throws if the scope is no longer active, otherwise runs the block
    private static final <R> R runInScope(o0 scope, e.y.c.a<? extends R> block) {
        p0.d(scope);
        return block.invoke();
    }

    public static final i.c.b_2 getLogger() {
        return logger;
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
