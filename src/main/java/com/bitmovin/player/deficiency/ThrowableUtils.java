/*
 * Inspects exception cause chains to classify failures. A connection error is found by exception
 * type anywhere in the chain, and a full disk by the root cause's errno or the outer message.
 */
package com.bitmovin.player.deficiency;

import android.os.Build;
import android.system.ErrnoException;
import android.system.OsConstants;

import java.net.ConnectException;
import java.net.UnknownHostException;

public final class ThrowableUtils {

    public interface ThrowablePredicate<T> {
        boolean test(T t);
    }

    // Walks the cause chain to its end, stopping if it loops back to the start.
    public static Throwable getRootCause(Throwable throwable) {
        // Returns the argument itself when it has no cause.
        Throwable cause = throwable;
        while (cause.getCause() != null) {
            cause = cause.getCause();
            if (cause == throwable) {
                return cause;
            }
        }
        return cause;
    }

    /**
     * Tests the throwable itself first, then each cause in turn. It returns true on the first
     * match, and false at the end of the chain or when the chain loops back to the starting
     * throwable.
     */
    public static boolean hasCause(Throwable throwable, ThrowablePredicate<? super Throwable> throwablePredicate) {
        Throwable cause = throwable;
        while (!throwablePredicate.test(cause)) {
            if (cause.getCause() == null) {
                return false;
            }
            cause = cause.getCause();
            if (cause == throwable) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasConnectionError(Throwable throwable) {
        return hasCause(throwable, cause -> isConnectionError(cause));
    }

    public static boolean isDiskFull(Throwable throwable) {
        boolean z = false;
        if (throwable == null) {
            return false;
        }
        Throwable rootCause;
        if (Build.VERSION.SDK_INT >= 21) {
            rootCause = getRootCause(throwable);
            if (rootCause instanceof ErrnoException) {
                // On API 21 and above, an ErrnoException root cause decides alone: ENOSPC gives
                // true, any other errno gives false, and the message is not read.
                if (((ErrnoException) rootCause).errno == OsConstants.ENOSPC) {
                    z = true;
                }
                return z;
            }
        }
        // Otherwise only the outer throwable's message is searched for the text ENOSPC; messages
        // of nested causes are not read.
        if (throwable.getMessage() != null) {
            if (throwable.getMessage().contains("ENOSPC")) {
                z = true;
            }
        }
        return z;
    }

    private static boolean isConnectionError(Throwable throwable) {
        // Only an unknown host or a refused connection counts; other failures, such as a
        // SocketTimeoutException, do not match either type.
        return (throwable instanceof UnknownHostException) || (throwable instanceof ConnectException);
    }
}
