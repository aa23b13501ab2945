/*
 * Mirrors the video quality state of a remote cast receiver. Two typed cast messages drive it: one
 * delivers the receiver's quality list, which goes to the inherited update routine, and one
 * reports a quality switch, which updates the cached selection and emits a VideoQualityChanged
 * event. Quality requests are not applied locally but sent to the receiver, so the local selection
 * changes only when the receiver reports the switch back. Listeners are added in start after the
 * superclass starts and removed in stop before it stops.
 */
package com.bitmovin.player.quality2;

import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.event.SourceEvent;
import com.bitmovin.player.api.media.video.quality.VideoQuality;
import com.bitmovin.player.casting.PlayerState;
import com.bitmovin.player.casting.CastMessagingService;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.event.PrivateCastEvent;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.PrivateEventListener;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.quality.CastQualitySelector;

import java.util.ArrayList;
import java.util.List;

public class CastVideoQualityController extends CastQualitySelector<VideoQuality> implements VideoQualityProvider {

    /**
     * The method references are stored once so that stop removes the same listener instances that
     * start registered.
     */
    private final PrivateEventListener<PrivateCastEvent.GetAvailableVideoQualities> qualitiesListener = this::onGetAvailableVideoQualities;
    private final PrivateEventListener<PrivateCastEvent.RemoteVideoQualityChanged> qualityChangedListener
            = this::onRemoteVideoQualityChanged;

    public CastVideoQualityController(CastMessagingService castController,
                                      TypedEventEmitter<Event, PrivateEvent> eventEmitter,
                                      PlayerConfigService playerConfigService) {
        super("getAvailableVideoQualities", VideoQualityProvider.AUTO_QUALITY, castController, eventEmitter, playerConfigService);
    }

    private void onGetAvailableVideoQualities(PrivateCastEvent.GetAvailableVideoQualities event) {
        updateQualities(event.getVideoQualities());
    }

    private void onRemoteVideoQualityChanged(PrivateCastEvent.RemoteVideoQualityChanged event) {
        // A switch report without a target id is ignored and emits nothing.
        if (event.getTargetQualityId() == null) return;

        VideoQuality targetQuality = findQuality(event.getTargetQualityId());
        VideoQuality sourceQuality = findQuality(event.getSourceQualityId());

        // Both qualities are resolved from the known list and compared by identity, so a report
        // whose target resolves to the current source object emits no event.
        if (targetQuality != null && targetQuality != sourceQuality) {
            selectedQuality = targetQuality;

            eventEmitter.emit(new SourceEvent.VideoQualityChanged(sourceQuality, targetQuality));
        }
    }

    @Override
    protected VideoQuality withLabel(VideoQuality quality, String label) {
        // Copies every field of the quality and replaces only the label.
        return new VideoQuality(quality.getId(), label, quality.getBitrate(), quality.getCodec(),
                quality.getFrameRate(), quality.getWidth(), quality.getHeight());
    }

    @Override
    public List<VideoQuality> getAvailableVideoQualities() {
        // Returns a copy, so callers cannot change the controller's list.
        return new ArrayList<>(qualities);
    }

    @Override
    public VideoQuality getPlaybackVideoData() {
        // The field is read once into a local so the null check and the call use the same state
        // object.
        PlayerState playerState = castPlayerState;
        return playerState != null ? playerState.getPlaybackVideoData() : null;
    }

    @Override
    public VideoQuality getVideoQuality() {
        return selectedQuality;
    }

    @Override
    public void setVideoQuality(String quality) {
        // Only sends the id to the receiver; getVideoQuality keeps its old value until a
        // RemoteVideoQualityChanged message arrives.
        castController.sendMessage("setVideoQuality", quality);
    }

    @Override
    public void start() {
        super.start();

        castController.addTypedListener(PrivateCastEvent.GetAvailableVideoQualities.class, qualitiesListener);
        castController.addTypedListener(PrivateCastEvent.RemoteVideoQualityChanged.class, qualityChangedListener);
    }

    @Override
    public void stop() {
        castController.removeListener(qualitiesListener);
        castController.removeListener(qualityChangedListener);

        super.stop();
    }
}
