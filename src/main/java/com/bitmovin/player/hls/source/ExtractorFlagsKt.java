/*
 * Rebuilds a FragmentedMp4Extractor with extra flags OR-ed into its existing ones, carrying over
 * only what its constructor takes: timestamp adjuster, sideloaded track, caption formats and emsg
 * output. The passed extractor is left as it is.
 */
package com.bitmovin.player.hls.source;

import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor;

public final class ExtractorFlagsKt {

	public static final FragmentedMp4Extractor withExtractorFlags(
		FragmentedMp4Extractor audioExtractor,
		int flags
	) {
		return copyWithFlags(audioExtractor, flags);
	}

	private static final FragmentedMp4Extractor copyWithFlags(
		FragmentedMp4Extractor audioExtractor,
		int flags
	) {
		// OR keeps every flag that is already set; for example, flags 2 combined with 8 give 10,
		// and passing 0 yields the same configuration.
		return new FragmentedMp4Extractor(
			audioExtractor.flags | flags,
			audioExtractor.timestampAdjuster,
			audioExtractor.sideloadedTrack,
			audioExtractor.closedCaptionFormats,
			audioExtractor.additionalEmsgTrackOutput
		);
	}
}
