package com.bitmovin.player.api.network;

/**
 * The kind of request the player makes over HTTP.
 */
public enum HttpRequestType {
    DrmLicenseWidevine, KeyHlsAes, ManifestDash, ManifestHlsMaster, ManifestHlsVariant, ManifestSmooth, MediaAudio, MediaProgressive, MediaSubtitles, MediaVideo, Unknown
}
