/*
 * Holds two fixed lookup tables keyed by name strings. Method names map to a private cast event
 * class plus the array type of their result, and callback names map to the event class to raise.
 * Both tables are filled once in the static initializer and wrapped with
 * Collections.unmodifiableMap, so any attempt to modify them throws.
 */
package com.bitmovin.player.casting.data.callback;

import com.bitmovin.player.api.media.audio.AudioTrack;
import com.bitmovin.player.api.media.audio.quality.AudioQuality;
import com.bitmovin.player.api.media.subtitle.SubtitleTrack;
import com.bitmovin.player.api.media.video.quality.VideoQuality;
import com.bitmovin.player.event.MediaEvent;
import com.bitmovin.player.event.PrivateCastEvent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CastCallbackRegistry {
    /**
     * Keys are listener-style names such as onSourceLoaded; get returns null for a name that is
     * not listed.
     */
    public static final Map<String, EventClassMapping> eventMappings;
    /**
     * For example, "getAvailableAudio" maps to the GetAvailableAudio event with result type
     * AudioTrack[].
     */
    public static final Map<String, MethodEventMapping> methodMappings;

    static {
        HashMap hashMap = new HashMap();
        hashMap.put("getAvailableSubtitles", new MethodEventMapping(PrivateCastEvent.GetAvailableSubtitles.class, SubtitleTrack[].class));
        hashMap.put("getAvailableAudio", new MethodEventMapping(PrivateCastEvent.GetAvailableAudio.class, AudioTrack[].class));
        hashMap.put("getAvailableVideoQualities", new MethodEventMapping(PrivateCastEvent.GetAvailableVideoQualities.class, VideoQuality[].class));
        hashMap.put("getAvailableAudioQualities", new MethodEventMapping(PrivateCastEvent.GetAvailableAudioQualities.class, AudioQuality[].class));
        methodMappings = Collections.unmodifiableMap(hashMap);
        HashMap hashMap2 = new HashMap();
        hashMap2.put("onAudioAdded", new EventClassMapping(MediaEvent.AudioAdded.class));
        hashMap2.put("onAudioRemoved", new EventClassMapping(MediaEvent.AudioRemoved.class));
        hashMap2.put("onSubtitleAdded", new EventClassMapping(MediaEvent.SubtitleAdded.class));
        hashMap2.put("onSubtitleRemoved", new EventClassMapping(MediaEvent.SubtitleRemoved.class));
        hashMap2.put("onVideoQualityChanged", new EventClassMapping(PrivateCastEvent.RemoteVideoQualityChanged.class));
        hashMap2.put("onAudioQualityChanged", new EventClassMapping(PrivateCastEvent.RemoteAudioQualityChanged.class));
        hashMap2.put("onSourceLoaded", new EventClassMapping(MediaEvent.SourceLoaded.class));
        eventMappings = Collections.unmodifiableMap(hashMap2);
    }
}
