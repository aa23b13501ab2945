/*
 * Answers ClearKey key requests locally instead of over the network. A license is built once from
 * the config with a placeholder key id. Each key request gets a copy with the request's key id put
 * in, returned as UTF-8 bytes. Provisioning requests are rejected.
 */
package com.bitmovin.player.exoplayer.drm

import com.google.android.exoplayer2.drm.ExoMediaDrm
import com.google.android.exoplayer2.drm.MediaDrmCallback
import com.bitmovin.player.api.drm.ClearKeyConfig
import com.bitmovin.player.drm2.ClearKeyUtilsKt
import java.util.UUID

internal class ClearKeyDrmCallback(clearKeyConfig: ClearKeyConfig) : MediaDrmCallback {
    // The key response is built once; the key id of each request replaces the placeholder.
    private val keyResponseJson = ClearKeyUtilsKt.createLicense(clearKeyConfig, "{{BIT-PLACEHOLDER}}").toString()

    override fun executeKeyRequest(uuid: UUID, request: ExoMediaDrm.KeyRequest): ByteArray {
        // Every occurrence of the placeholder is replaced, so each one gets the same key id.
        val kid = keyResponseJson.replace("{{BIT-PLACEHOLDER}}", ClearKeyUtilsKt.extractKid(request))
        return kid.toByteArray(charset = Charsets.UTF_8)
    }

    override fun executeProvisionRequest(uuid: UUID, request: ExoMediaDrm.ProvisionRequest): ByteArray {
        throw UnsupportedOperationException()
    }
}
