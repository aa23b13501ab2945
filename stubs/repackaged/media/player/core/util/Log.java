/*
 * Stand-in for the logging helper of an outside library that is not served: only the member the
 * SDK calls, written from its caller. It writes to the Android log.
 */
package repackaged.media.player.core.util;

public final class Log {

    private Log() {
    }

    public static void warning(String tag, String message) {
        android.util.Log.w(tag, message);
    }
}
