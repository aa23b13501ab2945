package com.bitmovin.player.hls.source;

import c.b.b.b.w1.h0.i_2;

public final class ExtractorFlagsKt {

	public static final i_2 withExtractorFlags(
		i_2 audioExtractor,
		int flags
	) {
		return copyWithFlags(audioExtractor, flags);
	}

	private static final i_2 copyWithFlags(
		i_2 audioExtractor,
		int flags
	) {
		// This builds a new instance, and the flags are ORed in so that none already set are
		// cleared.
		return new i_2(
			audioExtractor.d | flags,
			audioExtractor.m_2,
			audioExtractor.e,
			audioExtractor.f,
			audioExtractor.r
		);
	}
}
