/*
 * Chooses the label shown for a track or quality. It uses the object's own label unless the source
 * config's LabelingConfig has a labeler for its runtime type that returns a non-null label.
 * getLabel reads the original label and falls back to it at each missing step, and getCustomLabel
 * picks the labeler. withLabel builds a copy of a subtitle track that carries a new label.
 */
package com.bitmovin.player.util.media;

import com.bitmovin.player.api.media.LabelingConfig;
import com.bitmovin.player.api.media.Quality;
import com.bitmovin.player.api.media.Track;
import com.bitmovin.player.api.media.audio.AudioTrack;
import com.bitmovin.player.api.media.audio.quality.AudioQuality;
import com.bitmovin.player.api.media.subtitle.SubtitleTrack;
import com.bitmovin.player.api.media.video.quality.VideoQuality;
import com.bitmovin.player.api.source.SourceConfig;

public class TrackLabeler {

	public static SubtitleTrack withLabel(SubtitleTrack subtitleTrack, String label) {
		return new SubtitleTrack(
                subtitleTrack.getUrl(),
                subtitleTrack.getMimeType(),
                label,
                subtitleTrack.getId(),
                subtitleTrack.isDefault(),
                subtitleTrack.getLanguage());
	}

	/**
	 * Only Quality and Track instances are accepted. Anything else, null included, throws
	 * IllegalArgumentException before the config is read. Example: an AudioTrack labeled en, with
	 * an audio labeler returning English, gets English. If that labeler returns null, the track
	 * keeps en.
	 */
	public static String getLabel(SourceConfig sourceConfig, Object track) {
        String originalLabel;
        if(track instanceof Quality){
            originalLabel = ((Quality)track).getLabel();
        } else if (track instanceof Track) {
            originalLabel = ((Track)track).getLabel();
        } else {
            throw new IllegalArgumentException("The argument is not of the right type");
        }

        if (sourceConfig == null) {
            return originalLabel;
        }

        LabelingConfig labelingConfig = sourceConfig.getLabelingConfig();
        if (labelingConfig == null) {
            return originalLabel;
        }

        String customLabel = getCustomLabel(track, labelingConfig);
        if (customLabel == null) {
            return originalLabel;
        }

        return customLabel;
    }

    /**
     * The branches are tried in order. A type whose labeler is unset returns null, so the caller
     * keeps the original label, and types outside these four also give null.
     */
    private static String getCustomLabel (Object track, LabelingConfig labelingConfig) {
        if (track instanceof AudioTrack && labelingConfig.getAudioLabeler() != null) {
            return labelingConfig.getAudioLabeler().getAudioLabel((AudioTrack) track);
        } else if (track instanceof SubtitleTrack && labelingConfig.getSubtitleLabeler() != null) {
            return labelingConfig.getSubtitleLabeler().getSubtitleLabel((SubtitleTrack) track);
        } else if (track instanceof VideoQuality && labelingConfig.getVideoQualityLabeler() != null) {
            return labelingConfig.getVideoQualityLabeler().getVideoQualityLabel((VideoQuality) track);
        } else if (track instanceof AudioQuality && labelingConfig.getAudioQualityLabeler() != null) {
            return labelingConfig.getAudioQualityLabeler().getAudioQualityLabel((AudioQuality) track);
        }
        return null;
    }

}
