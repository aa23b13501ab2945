/*
 * Sets a local buffer target, in seconds, for one buffer type; implementations are also disposable
 * components.
 */
package com.bitmovin.player.buffer;

import com.bitmovin.player.api.buffer.BufferType;
import com.bitmovin.player.core.DisposableComponent;

public interface LocalBufferTargetLevelService extends DisposableComponent {

    void setTargetLevel(BufferType type, double targetSeconds);

}
