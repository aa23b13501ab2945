package com.bitmovin.player.api.source

import android.os.Parcel
import android.os.Parcelable
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import com.bitmovin.player.api.drm.DrmConfig
import com.bitmovin.player.api.media.LabelingConfig
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.thumbnail.ThumbnailTrack
import com.bitmovin.player.api.vr.VrConfig
import com.bitmovin.player.json.SourceConfigAdapter
import com.bitmovin.player.util.SourceTypeDetector
import com.google.gson.annotations.JsonAdapter
import java.util.UUID

@JsonAdapter(SourceConfigAdapter::class)
open class SourceConfig(
    val url: String,
    val type: SourceType,

    var title: String? = null,
    var description: String? = null,
    var posterSource: String? = null,
    var isPosterPersistent: Boolean = false,
    var subtitleTracks: List<SubtitleTrack> = emptyList(),
    var thumbnailTrack: ThumbnailTrack? = null,
    var drmConfig: DrmConfig? = null,
    var labelingConfig: LabelingConfig = LabelingConfig(),
    var vrConfig: VrConfig = VrConfig(),
    var videoCodecPriority: List<String> = emptyList(),
    var audioCodecPriority: List<String> = emptyList(),
    var options: SourceOptions = SourceOptions(),
    var metadata: Map<String, String>? = null
) : Parcelable {

    /**
     * Creates a source config with the source type detected from the url.
     *
     * @param url the location of the resource
     */
    constructor(url: String) : this(
        url = url,
        type = SourceTypeDetector.detectSourceType(url)
    )

    /**
     * Creates a [SourceConfig] from the url and type of an [AdaptiveSource].
     */
    constructor(adaptiveSource: AdaptiveSource) : this(
        url = adaptiveSource.url,
        type = adaptiveSource.type
    )

    /**
     * Creates a [SourceConfig] from the url and type of a [ProgressiveSource].
     */
    constructor(progressiveSource: ProgressiveSource) : this(
        url = progressiveSource.url,
        type = progressiveSource.type
    )

    /**
     * Creates a source config with a manually defined source type.
     *
     * @param url the location of the resource
     * @param type the type of the resource
     */
    constructor(
        url: String,
        type: SourceType
    ) : this(url, type, null, null, null, false, emptyList(), null, null, LabelingConfig(), VrConfig(), emptyList(), emptyList(), SourceOptions(), null)

    companion object {
        /**
         * Create a [SourceConfig] from a playable url with the source type detected from the url.
         *
         * @param url the location of the resource to create the SourceConfig for
         */
        @JvmStatic
        fun fromUrl(url: String): SourceConfig {
            // This gives the same result as the single-url constructor. It exists for a static
            // call style.
            val type = SourceTypeDetector.detectSourceType(url)
            return SourceConfig(url, type)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<SourceConfig> = object: Parcelable.Creator<SourceConfig> {
            // Elements and map entries are taken as read, nulls included.
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(parcel: Parcel): SourceConfig {
                // Reads must follow exactly the order of writeToParcel, because the parcel holds
                // no field names.
                return SourceConfig(
                    url = parcel.readString()!!,
                    type = SourceType.CREATOR.createFromParcel(parcel),
                    title = parcel.readString(),
                    description = parcel.readString(),
                    posterSource = parcel.readString(),
                    isPosterPersistent = parcel.readInt() != 0,
                    subtitleTracks = List(parcel.readInt()) {
                        // The count comes first, then each track. A null entry read here is kept,
                        // and the unchecked cast does not filter it out.
                        parcel.readParcelable<SubtitleTrack>(SourceConfig::class.java.classLoader)
                    } as List<SubtitleTrack>,
                    thumbnailTrack = parcel.readParcelable(SourceConfig::class.java.classLoader),
                    drmConfig = parcel.readParcelable(SourceConfig::class.java.classLoader),
                    labelingConfig = LabelingConfig.CREATOR.createFromParcel(parcel),
                    vrConfig = VrConfig.CREATOR.createFromParcel(parcel),
                    videoCodecPriority = parcel.createStringArrayList()!!,
                    audioCodecPriority = parcel.createStringArrayList()!!,
                    options = SourceOptions.CREATOR.createFromParcel(parcel),
                    metadata = if (parcel.readInt() == 0) null else { (0 until parcel.readInt()).associate {
                        parcel.readString() to parcel.readString()
                    } as Map<String, String> },
                )
            }

            // Slots start as null and are filled by the caller.
            override fun newArray(size: Int) = Array<SourceConfig?>(size) { _ -> null }
        }
    }

    /**
     * Sets a DRM config built from the given DRM scheme and license URL.
     *
     * @param uuid specifier for the DRM scheme
     * @param licenseUrl the license server url to request DRM keys from
     * @return the set config, or null if it could not be created
     */
    fun addDrmConfig(uuid: UUID, licenseUrl: String): DrmConfig? {
        // If build throws k0, the assignment is skipped, so the previous drmConfig stays and null
        // is returned. Other exceptions propagate.
        return try {
            drmConfig = DrmConfig.Builder().licenseUrl(licenseUrl).uuid(uuid).build()
            drmConfig
        } catch (e: UnsupportedDrmException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Sets the DRM config.
     *
     * @param drmConfig the DRM config to set
     */
    fun addDrmConfig(drmConfig: DrmConfig) {
        this.drmConfig = drmConfig
    }

    /**
     * Adds a [SubtitleTrack] to the back of the subtitleTracks list
     *
     * @param subtitleTrack the new track info to add to the back of the subtitles list
     * @return The added SubtitleTrack
     */
    fun addSubtitleTrack(subtitleTrack: SubtitleTrack): SubtitleTrack {
        // Builds a new list instead of mutating the old one. Adding the same track twice appends
        // it twice.
        subtitleTracks = subtitleTracks + subtitleTrack
        return subtitleTrack
    }

    /**
     * Adds a [SubtitleTrack] to the back of the subtitleTracks list
     *
     * @param url the URL of the track
     * @return The created and added SubtitleTrack
     */
    fun addSubtitleTrack(url: String?): SubtitleTrack {
        return addSubtitleTrack(SubtitleTrack(url))
    }

    /**
     *
     * Adds a [SubtitleTrack] to the back of the subtitleTracks list
     *
     * @param url the URL of the track
     * @param label the user readable label that represents the track
     * @param language the language of the track
     * @param id the identifier of the track
     * @param forced true if the track is forced, e.g. forced subtitles
     * @param format The format of the subtitle.
     * @return The created and added SubtitleTrack
     */
    fun addSubtitleTrack(
        url: String?,
        label: String?,
        language: String?,
        id: String,
        forced: Boolean,
        format: String?
    ): SubtitleTrack {
        return addSubtitleTrack(SubtitleTrack(url, label, language, id, forced, format))
    }

    /**
     * Adds a [SubtitleTrack] to the back of the subtitleTracks list
     *
     * @param url the URL of the track
     * @param language the language of the track
     * @param id the identifier of the track
     * @param forced true if the track is forced, e.g. forced subtitles
     * @param format The format of the subtitle.
     * @return The created and added SubtitleTrack
     */
    fun addSubtitleTrack(
        url: String?,
        language: String?,
        id: String,
        forced: Boolean,
        format: String?
    ): SubtitleTrack {
        // The label is left null.
        return addSubtitleTrack(url, null, language, id, forced, format)
    }

    /**
     * Provides a [DASHSource] for the url when [type] is [SourceType.Dash],
     * otherwise null.
     */
    fun getDashSource(): DASHSource? {
        // Builds a new instance from url alone on each call. None of the other fields are carried
        // over.
        return if (type == SourceType.Dash) {
            DASHSource(url)
        } else {
            null
        }
    }

    /**
     * Provides the drmConfig if the requested config matches the
     * associated `uuid` for [DrmConfig].
     *
     * @param uuid specifier for a given DRM scheme.
     * @return The [DrmConfig] if the `uuid` matches the [DrmConfig.uuid],
     *      null otherwise
     */
    fun getDrmConfig(uuid: UUID): DrmConfig? {
        // Returns null both when no config is set and when its uuid differs.
        return drmConfig?.let {
            if (it.uuid == uuid) {
                it
            } else {
                null
            }
        }
    }

    /**
     * Provides access to `DrmConfig`
     *
     * @return A list of DRM configs, empty if none is set.
     */
    fun getDrmConfigs(): List<DrmConfig> {
        // A local copy is needed because drmConfig is a var and cannot be smart-cast. The result
        // holds at most one config.
        val config = drmConfig
        return if (config == null) emptyList() else listOf(config)
    }

    /**
     * Provides an [HLSSource] for the url when [type] is [SourceType.Hls],
     * otherwise null.
     */
    fun getHlsSource(): HLSSource? {
        return if (type == SourceType.Hls) {
            HLSSource(url)
        } else {
            null
        }
    }

    /**
     * Provides a [ProgressiveSource] for the url when [type] is [SourceType.Progressive],
     * otherwise null.
     */
    fun getProgressiveSource(): ProgressiveSource? {
        return if (type == SourceType.Progressive) {
            ProgressiveSource(url)
        } else {
            null
        }
    }

    /**
     * Provides a [SmoothSource] for the url when [type] is [SourceType.Smooth],
     * otherwise null.
     */
    fun getSmoothSource(): SmoothSource? {
        return if (type == SourceType.Smooth) {
            SmoothSource(url)
        } else {
            null
        }
    }

    /**
     * Set the poster image source and define if it should be persistent.
     *
     * @param url The URL of the poster image.
     * @param isPosterPersistent Whether the poster image is persistent.
     */
    fun setPosterImage(url: String, isPosterPersistent: Boolean = false) {
        posterSource = url
        // When omitted, persistence resets to false even if it was true before.
        this.isPosterPersistent = isPosterPersistent
    }

    /**
     * Sets the [thumbnailTrack] for the current [SourceConfig]
     *
     * @param url url of the thumbnail track, or null to remove it
     */
    fun setThumbnailTrack(url: String?) {
        // Passing null clears any existing thumbnail track.
        thumbnailTrack = if (url != null) {
            ThumbnailTrack(url)
        } else {
            null
        }
    }

    /**
     * 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(url)
        type.writeToParcel(out, flags)
        out.writeString(title)
        out.writeString(description)
        out.writeString(posterSource)
        out.writeInt(if (isPosterPersistent) 1 else 0)
        // The size is written first so the reader knows how many parcelables to read back.
        out.writeInt(subtitleTracks.size)
        subtitleTracks.forEach {
            out.writeParcelable(it, flags)
        }
        out.writeParcelable(thumbnailTrack,flags)
        out.writeParcelable(drmConfig,flags)
        labelingConfig.writeToParcel(out, flags)
        vrConfig.writeToParcel(out, flags)
        out.writeStringList(videoCodecPriority)
        out.writeStringList(audioCodecPriority)
        options.writeToParcel(out, flags)
        // A presence flag separates null from an empty map, so both round-trip as distinct values.
        if (metadata == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The !! is needed because metadata is a var and the null check does not smart-cast
            // it.
            out.writeInt(metadata!!.size)
            metadata!!.forEach { (key, value) ->
                out.writeString(key)
                out.writeString(value)
            }
        }
    }
}
