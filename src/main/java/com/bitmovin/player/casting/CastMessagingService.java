/*
 * Contract for the component that talks to a cast receiver: it emits private cast events, loads a
 * source at a start time, sends messages on a namespace and can disconnect.
 */
package com.bitmovin.player.casting;

import com.bitmovin.player.api.source.Source;
import com.bitmovin.player.core.PlayerComponent;
import com.bitmovin.player.event.PrivateCastEvent;
import com.bitmovin.player.event.PrivateEventEmitter;

public interface CastMessagingService extends PrivateEventEmitter<PrivateCastEvent>, PlayerComponent {
    void disconnect();

    void loadSource(Source source, double startTime);

    void sendMessage(String namespace, Object... message);

    /**
     * Whether a connected cast session exists that messages can reach.
     */
    boolean isConnected();
}
