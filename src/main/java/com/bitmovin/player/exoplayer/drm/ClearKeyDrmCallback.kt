package com.bitmovin.player.exoplayer.drm

import c.b.b.b.v1.c0
import c.b.b.b.v1.h0
import com.bitmovin.player.api.drm.ClearKeyConfig
import java.util.UUID

internal class ClearKeyDrmCallback(clearKeyConfig: ClearKeyConfig) : h0 {
    // The key response is built once; the key id of each request replaces the placeholder.
    private val keyResponseJson = clearKeyConfig.toKeyResponseJson("{{BIT-PLACEHOLDER}}").toString()

    /**
     * Only the placeholder changes per request; the rest of the prebuilt JSON is reused each time.
     */
    override fun executeKeyRequest(uuid: UUID, request: c0.a): ByteArray {
        val kid = keyResponseJson.replace("{{BIT-PLACEHOLDER}}", request.extractKid())
        return kid.toByteArray(charset = Charsets.UTF_8)
    }

    override fun executeProvisionRequest(uuid: UUID, request: c0.d): ByteArray {
        // Provisioning is never served here; every call fails with UnsupportedOperationException.
        throw UnsupportedOperationException()
    }
}
