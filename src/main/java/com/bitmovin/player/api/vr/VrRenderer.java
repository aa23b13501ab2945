/*
 * Lets callers register and remove per-frame update callbacks, which receive the frame time, and
 * passes a new source configuration to the renderer.
 */
package com.bitmovin.player.api.vr;

import com.bitmovin.player.api.source.SourceConfig;

/** Internal interface.
 * @hide
 */
public interface VrRenderer {

    interface UpdateCallback {

        void update(double frameTime);
    }

    void addUpdateCallback(UpdateCallback callback);

    void removeUpdateCallback(UpdateCallback callback);

    void setSourceConfig(SourceConfig newSourceConfig);
}
