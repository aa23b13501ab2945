/*
 * Mirrors the audio quality state of a cast receiver. Available qualities and the current
 * selection arrive as cast events, while selection requests go to the receiver as messages. start
 * registers the two listeners after the base start, and stop removes them before the base stop, so
 * events are handled only between those calls. List handling and the selectedQuality and
 * castPlayerState fields come from CastQualitySelector.
 */
package com.bitmovin.player.audio.quality;

import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.event.SourceEvent;
import com.bitmovin.player.api.media.audio.quality.AudioQuality;
import com.bitmovin.player.casting.CastMessagingService;
import com.bitmovin.player.casting.PlayerState;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.event.PrivateCastEvent;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.PrivateEventListener;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.quality.CastQualitySelector;

import java.util.ArrayList;
import java.util.List;

public class RemoteAudioQualityProvider extends CastQualitySelector<AudioQuality>
    implements AudioQualityProvider {
  /**
   * Held in fields because each evaluation of a method reference creates a new object, and stop
   * must pass these same instances to removeListener.
   */
  private final PrivateEventListener<PrivateCastEvent.GetAvailableAudioQualities>
      qualitiesEventListener = this::onAvailableQualities;
  private final PrivateEventListener<PrivateCastEvent.RemoteAudioQualityChanged>
      remoteQualityListener = this::onRemoteQualityChanged;

  public RemoteAudioQualityProvider(CastMessagingService castController,
                                    TypedEventEmitter<Event, PrivateEvent> eventEmitter,
                                    PlayerConfigService playerConfigService) {
    super(
        "getAvailableAudioQualities",
        AUTO_QUALITY,
        castController,
        eventEmitter,
        playerConfigService);
  }

  private void onAvailableQualities(PrivateCastEvent.GetAvailableAudioQualities event) {
    updateQualities(event.getAudioQualities());
  }

  /**
   * Emits AudioQualityChanged only when the target id matches a known quality that differs from
   * the source one. The old quality is null when the source id is not found.
   */
  private void onRemoteQualityChanged(PrivateCastEvent.RemoteAudioQualityChanged event) {
    if (event.getTargetQualityId() == null) {
      return;
    }

    AudioQuality newQuality = findQuality(event.getTargetQualityId());
    AudioQuality oldQuality = findQuality(event.getSourceQualityId());
    if (newQuality != null && newQuality != oldQuality) {
      selectedQuality = newQuality;
      eventEmitter.emit(new SourceEvent.AudioQualityChanged(oldQuality, newQuality));
    }
  }

  @Override
  protected AudioQuality withLabel(AudioQuality baseQuality, String label) {
    return new AudioQuality(baseQuality.getId(),
        label,
        baseQuality.getBitrate(),
        baseQuality.getCodec());
  }

  @Override
  public AudioQuality getAudioQuality() {
    return selectedQuality;
  }

  @Override
  public List<AudioQuality> getAvailableAudioQualities() {
    return new ArrayList<>(qualities);
  }

  @Override
  public AudioQuality getPlaybackAudioData() {
    // Read once into a local so that the null check and the call see the same state; null is
    // returned while no player state is set.
    PlayerState playerState = castPlayerState;
    return playerState != null ? playerState.getPlaybackAudioData() : null;
  }

  @Override
  public boolean isRememberingQuality() {
    // The receiver keeps its own selection, so nothing is remembered here.
    return false;
  }

  @Override
  public void rememberCurrentQuality() {
    // Not supported for remote playback.
  }

  @Override
  public void setAudioQuality(String identifier) {
    // Only sends the request and does not set selectedQuality; in this class that happens when the
    // receiver reports a RemoteAudioQualityChanged event.
    castController.sendMessage("setAudioQuality", identifier);
  }

  @Override
  public void start() {
    super.start();

    castController.addTypedListener(PrivateCastEvent.GetAvailableAudioQualities.class,
        qualitiesEventListener);
    castController.addTypedListener(PrivateCastEvent.RemoteAudioQualityChanged.class,
        remoteQualityListener);
  }

  @Override
  public void stop() {
    castController.removeListener(qualitiesEventListener);
    castController.removeListener(remoteQualityListener);

    super.stop();
  }
}
