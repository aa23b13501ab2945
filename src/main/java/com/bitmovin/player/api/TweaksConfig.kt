package com.bitmovin.player.api

import android.os.Parcel
import android.os.Parcelable

import com.google.android.exoplayer2.upstream.cache.Cache

/**
 * Settings holder that can be sent through a Parcel. Only the constructor properties are parcelled
 * and take part in equals, hashCode and copy.
 */
data class TweaksConfig(
    /**
     * Interval time in seconds on which the update event is emitted.
     * Set to 0 to disable the feature.
     */
    var timeChangedInterval: Double = DEFAULT_TIME_CHANGED_EVENT_INTERVAL,

    /**
     * In order to prevent short-term fluctuations in the bandwidth measurement, the weight limit is used to define when
     * the network bandwidth expires (in milliseconds). E.g. the default value of 2000 leads to the effect that an
     * instant bandwidth measurement weighted with 1000 will be used with half the weight of an instant measurement with
     * a weight of 2000.
     */
    var bandwidthEstimateWeightLimit: Int = DEFAULT_BANDWIDTH_ESTIMATE_WEIGHT_LIMIT,

    /**
     * Define whether video/audio tracks should apply the provided ISO 639-2/B language code
     * property to the root level 'language' property of VideoQuality/AudioQuality object.
     * Possible values: true, false (default: true).
     */
    var languagePropertyNormalization: Boolean = true,

    /**
     * Local override for content manifest dash.liveUpdateInterval specified in seconds (fractions allowed).
     */
    var localDynamicDashWindowUpdateInterval: Double? = null,

    /**
     * As a fallback in case an HLS manifest didn't identify the container format or a MIME type, use a filetype
     * extractor.
     */
    var useFiletypeExtractorFallbackForHls: Boolean = false,

    /**
     * Configure whether a clear video should use the provided drmConfig.
     * If disabled (default) the drmConfig will only be used for selecting the source at the given index.
     */
    var useDrmSessionForClearPeriods: Boolean = false,

    /**
     * Configure whether a clear video should use the [com.google.android.exoplayer2.drm.DrmSession] for the entire
     * media source instead of only at period start.
     * Has no effect if [useDrmSessionForClearPeriods] is disabled.
     */
    var useDrmSessionForClearSources: Boolean = false,

    /**
     * Emit all pending metadata entries in the [com.google.android.exoplayer2.metadata.MetadataDecoder]'s
     * buffer when the stream ends.
     */
    var shouldEmitAllPendingMetadataOnStreamEnd: Boolean = false,

    /**
     * Configure whether to apply the workaround for missing metrics of text tracks which mainly occurs in case of TTML
     * files which define `tts:extent` rather than `tts:fontSize`.
     *
     * IMPORTANT: This setting is a private configuration setting and should only be used under specific
     *   circumstances. Use it carefully.
     */
    var shouldApplyTtmlRegionWorkaround: Boolean = true
) : Parcelable {
    companion object {
        const val DEFAULT_TIME_CHANGED_EVENT_INTERVAL: Double = 0.2
        const val DEFAULT_BANDWIDTH_ESTIMATE_WEIGHT_LIMIT: Int = 2000

        /**
         * Android looks up a static CREATOR field. JvmField exposes it as one.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<TweaksConfig> {
            // Reads must follow the exact order and types written in writeToParcel, or every later
            // field is read from the wrong bytes.
            override fun createFromParcel(source: Parcel): TweaksConfig = TweaksConfig(
                timeChangedInterval = source.readDouble(),
                bandwidthEstimateWeightLimit = source.readInt(),
                languagePropertyNormalization = source.readInt() != 0,
                localDynamicDashWindowUpdateInterval = source.readInt().let {
                    // The double is present only after a nonzero flag. With a zero flag nothing
                    // more is read, so the next read starts at the next boolean.
                    if (it != 0) source.readDouble() else null
                },
                useFiletypeExtractorFallbackForHls = source.readInt() != 0,
                useDrmSessionForClearPeriods = source.readInt() != 0,
                useDrmSessionForClearSources = source.readInt() != 0,
                shouldEmitAllPendingMetadataOnStreamEnd = source.readInt() != 0,
                shouldApplyTtmlRegionWorkaround = source.readInt() != 0
            )

            override fun newArray(size: Int): Array<TweaksConfig?> = arrayOfNulls(size)
        }
    }

    /**
     * Declared outside the constructor and never written to the parcel, so a recreated instance
     * always has null here.
     */
    @Transient
    var exoPlayerCache: Cache? = null

    override fun describeContents(): Int = 0

    /**
     * For the defaults the parcel holds 0.2, 2000, 1, then 0 for the absent interval, then 0, 0,
     * 0, 0, 1.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeDouble(timeChangedInterval)
            writeInt(bandwidthEstimateWeightLimit)
            writeInt(if (languagePropertyNormalization) 1 else 0)
            // Writes a 1 flag followed by the value, or a lone 0 when null.
            localDynamicDashWindowUpdateInterval?.let {
                writeInt(1)
                writeDouble(it)
            } ?: run {
                writeInt(0)
            }
            writeInt(if (useFiletypeExtractorFallbackForHls) 1 else 0)
            writeInt(if (useDrmSessionForClearPeriods) 1 else 0)
            writeInt(if (useDrmSessionForClearSources) 1 else 0)
            writeInt(if (shouldEmitAllPendingMetadataOnStreamEnd) 1 else 0)
            writeInt(if (shouldApplyTtmlRegionWorkaround) 1 else 0)
        }
    }
}
