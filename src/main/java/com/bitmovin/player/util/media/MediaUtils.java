/*
 * Static, stateless helpers. They convert between milliseconds, microseconds and seconds, turn the
 * player's cue into an ExoPlayer cue, and build and check ExoPlayer track selection overrides.
 * They also escape HTML, format timestamps of the form used in WebVTT, detect subtitle MIME types
 * from a URL, and run a few thread and null checks. The override helpers connect as follows.
 * validateTrackOverride returns an override from createTrackOverride, which has no tracks.
 * wholeGroup widens an override to every track of its group. applyTrackOverride sets an override
 * on a parameters builder or clears it.
 */
package com.bitmovin.player.util.media;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.offline.StreamKey;

import com.bitmovin.player.api.media.subtitle.Cue;
import com.bitmovin.player.api.offline.OfflineSourceConfig;
import com.bitmovin.player.api.source.SourceConfig;
import com.bitmovin.player.offline.DownloaderFactory;
import com.bitmovin.player.offline.OfflineSourceConfigKt;
import com.bitmovin.player.offline.persistence.TrackState;
import com.bitmovin.player.offline.persistence.TrackStateStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class MediaUtils {

	public static double millisToSeconds(long millis) {
		return millis / 1000.0;
	}

	public static double microsToSeconds(long micros) {
		return micros / 1_000_000.0;
	}

	/**
	 * Truncates toward zero after scaling, so 1.9999 s gives 1999 ms and -0.0005 s gives 0.
	 */
	public static long secondsToMillis(double seconds) {
		return (long)(seconds * 1000);
	}

	/**
	 * The enum-like fields are mapped through getValue(), so the cue's position anchor, line type
	 * and line anchor must be non-null.
	 */
	public static com.google.android.exoplayer2.text.Cue toExoCue(Cue cue) {
		return new com.google.android.exoplayer2.text.Cue.Builder()
			.setBitmap(cue.getImage())
			.setText(cue.getText())
			.setTextAlignment(cue.getTextAlignment())
			.setPosition(cue.getFractionalPosition())
			.setPositionAnchor(cue.getPositionAnchor().getValue())
			.setLine(cue.getLine(), cue.getLineType().getValue())
			.setLineAnchor(cue.getLineAnchor().getValue())
			.setSize(cue.getSize())
			.setBitmapHeight(cue.getBitmapHeight())
			.setWindowColor(cue.getWindowColor())
			.build();
	}

	public static com.google.android.exoplayer2.trackselection.DefaultTrackSelector.ParametersBuilder applyTrackOverride(com.google.android.exoplayer2.trackselection.DefaultTrackSelector.ParametersBuilder defaultSelectionParametersBuilder,
														TrackGroupArray trackGroup,
														int trackGroupIndex,
														com.google.android.exoplayer2.trackselection.DefaultTrackSelector.SelectionOverride selectionOverride) {
		// an override that does not fit the track group is cleared instead of applied
		int renderIndex = selectionOverride.groupIndex;
		// Example: with two groups, groupIndex 2 is cleared. An override of type 1, as
		// createTrackOverride builds, is also cleared whenever the array holds at most one group.
		if (renderIndex < 0 || (renderIndex >= trackGroup.length || (selectionOverride.type == 1 && trackGroup.length <= 1))) {
			defaultSelectionParametersBuilder.clearSelectionOverride(trackGroupIndex, trackGroup);
		} else {
			defaultSelectionParametersBuilder.setSelectionOverride(trackGroupIndex, trackGroup, selectionOverride);
		}
		return defaultSelectionParametersBuilder;
	}

	/**
	 * The override names the group with an empty track list and type 1.
	 */
	public static com.google.android.exoplayer2.trackselection.DefaultTrackSelector.SelectionOverride createTrackOverride(int tracksGroupIndex) {
		return new com.google.android.exoplayer2.trackselection.DefaultTrackSelector.SelectionOverride(tracksGroupIndex, new int[0], 1);
	}

	/**
	 * The result is a new override from createTrackOverride, so the original's tracks and type are
	 * dropped. A null input, or a group index outside 0 to length - 1 such as index 3 in a
	 * three-group array, gives null.
	 */
	public static com.google.android.exoplayer2.trackselection.DefaultTrackSelector.SelectionOverride validateTrackOverride(com.google.android.exoplayer2.trackselection.DefaultTrackSelector.SelectionOverride override, TrackGroupArray trackGroup) {
		if (override == null) {
			return null;
		}

		int renderIndex = override.groupIndex;
		if (renderIndex < 0 || renderIndex >= trackGroup.length) {
			return null;
		}

		return MediaUtils.createTrackOverride(renderIndex);
	}

	/**
	 * The override with all tracks of its group, so the player adapts within the group (an
	 * override without tracks, as createTrackOverride gives, selects nothing). Null stays null.
	 */
	public static com.google.android.exoplayer2.trackselection.DefaultTrackSelector.SelectionOverride wholeGroup(com.google.android.exoplayer2.trackselection.DefaultTrackSelector.SelectionOverride override, TrackGroupArray trackGroups) {
		if (override == null) {
			return null;
		}

		// trackGroups.get fails on an out-of-range index, so pass an override that has already
		// been checked, for example by validateTrackOverride. A group of 4 tracks gives indices
		// {0, 1, 2, 3}.
		int[] indices = new int[trackGroups.get(override.groupIndex).length];
		for (int i = 0; i < indices.length; i++) {
			indices[i] = i;
		}
		return new com.google.android.exoplayer2.trackselection.DefaultTrackSelector.SelectionOverride(override.groupIndex, indices, override.type);
	}

	/**
	 * In a run of spaces every second one becomes &nbsp;, so "a   b" becomes "a &nbsp; b".
	 * Characters at or above 128 become numeric entities per UTF-16 unit, so a surrogate pair
	 * yields two entities.
	 */
	public static String escapeHtml(String value) {
		if (value == null) {
			return null;
		}
		boolean lastCharacterWasSpace = false;
		char[] chars = value.toCharArray();
		StringBuilder sb = new StringBuilder();
		for (char c : chars) {

			if (c == ' ') {
				if (lastCharacterWasSpace) {
					lastCharacterWasSpace = false;
					sb.append("&nbsp;");
					continue;
				}
				lastCharacterWasSpace = true;
			} else {
				lastCharacterWasSpace = false;
			}

			// A newline becomes <br>, and a tab becomes three &nbsp; separated by plain spaces. A
			// single space falls through to the default branch and is kept as it is.
			switch (c) {
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '&':
				sb.append("&amp;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\n':
				sb.append("<br>");
				break;
			case '\t':
				sb.append("&nbsp; &nbsp; &nbsp;");
				break;
			default:
				// Example: é, code 233, becomes &#233;.
				if (c < 128) {
					sb.append(c);
				} else {
					sb.append("&#").append((int) c).append(";");
				}
			}
		}
		return sb.toString();
	}

    public static String trimQuotes(String value, char quote) {
        // Removes at most one quote from each end, each end checked on its own, so "abc with a
        // leading quote gives abc and plain abc stays abc. The value must be non-empty, because
        // charAt(0) throws on an empty string.
        int start = value.charAt(0) == quote ? 1 : 0;
        if (value.charAt(value.length() - 1) == quote) {
            return value.substring(start, value.length() - 1);
        } else {
            return value.substring(start);
        }
    }

    /**
     * Returns null, not an empty list, when the config is not an OfflineSourceConfig or is not
     * restricted to offline. Otherwise it reads the stored track states from the config's track
     * state file and keeps, in stored order, the keys that are StreamKey instances. An IOException
     * from the read propagates.
     */
    public static List<StreamKey> getOfflineAudioTracks(SourceConfig sourceConfig) throws java.io.IOException {
		if (!(sourceConfig instanceof OfflineSourceConfig)) {
			return null;
		}

		OfflineSourceConfig offlineSourceConfig = (OfflineSourceConfig) sourceConfig;

		if (!offlineSourceConfig.isRestrictToOffline()) {
			return null;
		}

		TrackStateStore trackStateStore = new TrackStateStore(OfflineSourceConfigKt.getTrackStateFile(offlineSourceConfig));
		List<TrackState> trackStates = Arrays.asList(trackStateStore.read(DownloaderFactory.extractorFactories));

		List<StreamKey> audioStreamKeys = new ArrayList<>();

		for (TrackState trackState : trackStates) {
			if (trackState.getKey() instanceof StreamKey) {
				audioStreamKeys.add((StreamKey) trackState.getKey());
			}
		}

		return audioStreamKeys;
	}

	/**
	 * The pairs follow the map's own iteration order.
	 */
	public static <T, E> List<Pair<T, E>> mapToPairList(Map<T, E> map) {
		List<Pair<T, E>> pairs = new ArrayList<>();
		for (Map.Entry<T, E> entry : map.entrySet()) {
			pairs.add(Pair.create(entry.getKey(), entry.getValue()));
		}
		return pairs;
	}

	/**
	 * On the main thread the runnable runs at once, before this method returns. On any other
	 * thread it is posted to the handler, and with a null handler it is dropped without notice.
	 */
	public static void runOnMainThread(Handler handler, Runnable runnable) {
		if (runnable == null) return;
		if (isMainThread()) {
			runnable.run();
		} else if (handler != null){
			handler.post(runnable);
		}
	}

	public static boolean isMainThread() {
		// A thread without a looper gets null from myLooper, so it counts as not main.
		return Looper.myLooper() == Looper.getMainLooper();
	}


	public static boolean isCastSessionConnected(com.google.android.gms.cast.framework.CastSession castSession) {
		return castSession != null && castSession.isConnected();
	}

	public static boolean equalsNullSafe(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * Example: 3723500 ms gives 1:02:03.500, which is trimmed to 1:02:03.5. 5000 ms gives
	 * 00:05.000, which is trimmed to 00:05. and then restored to 00:05.0 by the loop below. Hours
	 * appear only when there is at least one, and the minutes are then reduced below 60.
	 */
	public static String formatTimestamp(long timestamp) {
		StringBuilder sb = new StringBuilder();

		long remainingMilliSeconds = timestamp;

		long seconds = remainingMilliSeconds / 1000;
		remainingMilliSeconds = remainingMilliSeconds - (seconds * 1000);

		long minutes = seconds / 60;
		seconds = seconds - (minutes * 60);

		long hours = minutes / 60;
		if (hours > 0) {
			minutes = minutes - (hours * 60);
			sb.append(hours);
			sb.append(":");
		}

		sb.append(String.format("%02d:%02d.%03d", minutes, seconds, remainingMilliSeconds));

		// strip trailing zeros of the fraction, keeping at least one digit
		for (int i = sb.length() - 1; i > 0; i--) {
			if (sb.charAt(i) == '0') {
				sb.deleteCharAt(i);
			} else if (sb.charAt(i) == '.') {
				sb.append(0);
				break;
			} else {
				break;
			}
		}
		return sb.toString();
	}

	public static String getMimeTypeFromUrl(String url) {
		if (url == null) {
			return null;
		}
		// Each extension must end the URL or be followed by a query starting with '?', and
		// matching ignores case. So sub.VTT?t=1 gives text/vtt, while sub.vtt#t=1 gives null. The
		// checks run in order: vtt, then ssa, then ttml or xml.
		Pattern webVttPattern = Pattern.compile("\\.vtt($|\\?.*$)", Pattern.CASE_INSENSITIVE);
		Pattern ssaPattern = Pattern.compile("\\.ssa($|\\?.*$)", Pattern.CASE_INSENSITIVE);
		Pattern ttmlPattern = Pattern.compile("\\.(ttml|xml)($|\\?.*$)", Pattern.CASE_INSENSITIVE);
		if (webVttPattern.matcher(url).find()) {
			return "text/vtt";
		} else if (ssaPattern.matcher(url).find()) {
			return "text/x-ssa";
		} else if (ttmlPattern.matcher(url).find()) {
			return "application/ttml+xml";
		} else {
			return null;
		}
	}

	public static String encodeUrl(String url) {
		// Uri.encode escapes reserved characters such as '/' but leaves '.' unescaped, so the dots
		// are replaced afterwards: a.b/c gives a%2Eb%2Fc.
		String encoded = Uri.encode(url);
		return encoded.replace(".", "%2E");
	}

}
