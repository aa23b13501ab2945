/*
 * Connects player events to an OrientationHandler and an optional VrRenderer. Once start() has
 * run, source-load and playlist-transition events push the new source config to both and reset the
 * stereo flag from that config's VR settings, and an inactive event clears the config from both.
 * The renderer's update callback drives orientationHandler.update, but only while the controller
 * is started. Most getters and setters reach the handler through bound property references. Stereo
 * is instead kept locally in an observable delegate that emits VrStereoChanged on change. stop()
 * removes the callback and listeners that start() added.
 */
package com.bitmovin.player.vr;

import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.event.SourceEvent;
import com.bitmovin.player.api.source.SourceConfig;
import com.bitmovin.player.api.vr.VrRenderer;
import com.bitmovin.player.api.vr.orientation.OrientationProvider;
import com.bitmovin.player.api.vr.orientation.Vector3;
import com.bitmovin.player.api.vr.orientation.ViewingDirection;
import com.bitmovin.player.core.AbstractStartable;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.vr.orientation.OrientationHandler;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KMutableProperty0;
import kotlin.reflect.KProperty;

public final class VrController extends AbstractStartable implements VrRenderer2 {
    /**
     * Holds the KProperty metadata passed to the stereo delegate's getValue and setValue; the
     * static initializer fills index 0.
     */
    static final KProperty<?>[] properties;
    private final TypedEventEmitter<Event, PrivateEvent> eventEmitter;
    private final PlayerConfigService configService;
    private final OrientationHandler orientationHandler;
    /**
     * Null until setVrRenderer supplies one, and every use reads it into a local and checks for
     * null first.
     */
    private VrRenderer vrRenderer;
    /**
     * A single instance is kept so that the same callback object can be added to a renderer and
     * later removed from it. It forwards each update's delta time to notifyViewingDirectionUpdate.
     */
    private final VrRenderer.UpdateCallback updateCallback;
    private final ReadWriteProperty stereoDelegate;
    /**
     * Bound references into orientationHandler, built once in the constructor; the matching
     * getters and setters below go through them.
     */
    private final KMutableProperty0 eventIntervalDelegate;
    private final KMutableProperty0 thresholdDelegate;
    private final KMutableProperty0 gyroscopicProviderDelegate;
    private final KMutableProperty0 touchProviderDelegate;
    private final KMutableProperty0 viewingDirectionDelegate;

    public VrController(TypedEventEmitter<Event, PrivateEvent> eventEmitter,
                        PlayerConfigService configService,
                        OrientationHandler orientationHandler) {
        this.eventEmitter = eventEmitter;
        this.configService = configService;
        this.orientationHandler = orientationHandler;
        // Stereo starts as false, so the first applied source whose VR config is not stereo emits
        // no VrStereoChanged event.
        this.stereoDelegate = new StereoDelegate(false, false, this);
        this.updateCallback = (deltaTime) -> {
            notifyViewingDirectionUpdate(this, deltaTime);
        };
        this.eventIntervalDelegate = new EventIntervalProperty(orientationHandler);
        this.thresholdDelegate = new ThresholdProperty(orientationHandler);
        this.gyroscopicProviderDelegate = new GyroscopicProviderProperty(orientationHandler);
        this.touchProviderDelegate = new TouchProviderProperty(orientationHandler);
        this.viewingDirectionDelegate = new ViewingDirectionProperty(orientationHandler);
    }

    /**
     * Static bridge through which StereoDelegate reaches the private event emitter.
     */
    public static final TypedEventEmitter access$getEventEmitter$p(VrController $this) {
        return $this.eventEmitter;
    }

    /**
     * Clears the source config from the handler and from any renderer when the player becomes
     * inactive; the stereo flag keeps its last value.
     */
    private final void onPlayerInactive(PlayerEvent.Inactive event) {
        orientationHandler.setSourceConfig(null);
        VrRenderer vrRenderer = this.vrRenderer;
        if(vrRenderer != null){
            vrRenderer.setSourceConfig(null);
        }
    }

    private final void onPlaylistTransition(PlayerEvent.PlaylistTransition event) {
        applySourceConfig(event.getTo().getConfig());
    }

    private final void onSourceLoad(SourceEvent.Load event) {
        applySourceConfig(event.getSource().getConfig());
    }

    /**
     * Applies one config to the orientation handler and, if present, to the renderer. It then sets
     * stereo from the config's VR settings, which emits VrStereoChanged only if the value differs.
     */
    private final void applySourceConfig(SourceConfig sourceConfig) {
        orientationHandler.setSourceConfig(sourceConfig);
        VrRenderer vrRenderer = this.vrRenderer;
        if(vrRenderer != null) {
            vrRenderer.setSourceConfig(sourceConfig);
        }
        this.setStereo(sourceConfig.getVrConfig().isStereo());
    }

    /**
     * Called for every renderer update. While the controller is not started, the delta is dropped,
     * so a callback added by setVrRenderer outside start/stop moves nothing.
     */
    private static final void notifyViewingDirectionUpdate(VrController $this, double deltaTime) {
        if(!$this.isStarted()) {
            return;
        }
        $this.orientationHandler.update(deltaTime);
    }

    /**
     * Static bridges that the listener references built in start() and stop() use to reach the
     * private handlers.
     */
    public static final void access$onPlayerInactive(VrController $this, PlayerEvent.Inactive event) {
        $this.onPlayerInactive(event);
    }

    public static final void access$onPlaylistTransition(VrController $this, PlayerEvent.PlaylistTransition event) {
        $this.onPlaylistTransition(event);
    }

    public static final void access$onSourceLoad(VrController $this, SourceEvent.Load event) {
        $this.onSourceLoad(event);
    }

    /**
     * The four tracking calls forward unchanged to the orientation handler, which owns the
     * tracking state.
     */
    @Override
    public void enableTracking() {
        this.orientationHandler.enableTracking();
    }

    @Override
    public void disableTracking() {
        this.orientationHandler.disableTracking();
    }

    @Override
    public void pauseTracking() {
        this.orientationHandler.pauseTracking();
    }

    @Override
    public void resumeTracking() {
        this.orientationHandler.resumeTracking();
    }

    @Override
    public OrientationProvider getGyroscopicOrientationProvider() {
        return (OrientationProvider)this.gyroscopicProviderDelegate.get();
    }

    @Override
    public OrientationProvider getTouchOrientationProvider() {
        return (OrientationProvider)this.touchProviderDelegate.get();
    }

    @Override
    public ViewingDirection getViewingDirection() {
        return (ViewingDirection)this.viewingDirectionDelegate.get();
    }

    /**
     * The reference yields a boxed Number, unboxed here to a double; the threshold getter works
     * the same way.
     */
    @Override
    public double getViewingDirectionChangeEventInterval() {
        return ((Number)this.eventIntervalDelegate.get()).doubleValue();
    }

    @Override
    public double getViewingDirectionChangeThreshold() {
        return ((Number)this.thresholdDelegate.get()).doubleValue();
    }

    @Override
    public boolean isGyroscopeEnabled() {
        return this.orientationHandler.isGyroscopeEnabled();
    }

    /**
     * Read from the local delegate, not the orientation handler, using the metadata in
     * properties[0].
     */
    @Override
    public boolean isStereo() {
        return ((Boolean)this.stereoDelegate.getValue(this, properties[0])).booleanValue();
    }

    @Override
    public boolean isTouchControlEnabled() {
        return this.orientationHandler.isTouchControlEnabled();
    }

    @Override
    public void moveViewingDirection(Vector3 direction) {
        this.orientationHandler.moveViewingDirection(direction);
    }

    @Override
    public void setGyroscopicOrientationProvider(OrientationProvider provider) {
        this.gyroscopicProviderDelegate.set(provider);
    }

    /**
     * Writes through the delegate, so true after false (or the reverse) emits VrStereoChanged,
     * while an equal value emits nothing.
     */
    @Override
    public void setStereo(boolean stereo) {
        this.stereoDelegate.setValue(this, properties[0], stereo);
    }

    @Override
    public void setTouchOrientationProvider(OrientationProvider provider) {
        this.touchProviderDelegate.set(provider);
    }

    @Override
    public void setViewingDirection(ViewingDirection direction) {
        this.viewingDirectionDelegate.set(direction);
    }

    @Override
    public void setViewingDirectionChangeEventInterval(double interval) {
        this.eventIntervalDelegate.set(interval);
    }

    @Override
    public void setViewingDirectionChangeThreshold(double threshold) {
        this.thresholdDelegate.set(threshold);
    }

    /**
     * Detaches any previous renderer first, clearing its source config and removing the update
     * callback. It then gives the new renderer the current source config from configService and
     * registers the callback. Passing null only detaches.
     */
    @Override
    public void setVrRenderer(VrRenderer renderer) {
        VrRenderer vrRenderer = this.vrRenderer;
        if(vrRenderer != null){
            vrRenderer.setSourceConfig(null);
        }
        vrRenderer = this.vrRenderer;
        if(vrRenderer != null){
            vrRenderer.removeUpdateCallback(this.updateCallback);
        }
        // Swapped only after the old renderer is fully detached, so the old one keeps neither the
        // config nor the callback.
        this.vrRenderer = renderer;
        if(renderer != null){
            renderer.setSourceConfig(this.configService.getSourceConfig());
        }
        vrRenderer = this.vrRenderer;
        if(vrRenderer != null){
            vrRenderer.addUpdateCallback(this.updateCallback);
        }
    }

    /**
     * Calls super.start() first, then registers the three event listeners, and finally hooks the
     * update callback onto any renderer that is already set.
     */
    @Override
    public void start() {
        super.start();
        // Each local class wraps one private handler as a Kotlin Function1. invoke casts the
        // untyped event to its concrete type and returns Unit, as Function1 requires.
        final class OnSourceLoadReference extends FunctionReferenceImpl implements Function1 {
            OnSourceLoadReference(VrController controller) {
                super(1, controller, VrController.class, "onSourceLoad",
                        "onSourceLoad(Lcom/bitmovin/player/api/event/SourceEvent$Load;)V", 0);
            }

            public final void onSourceLoad(SourceEvent.Load event) {
                VrController.access$onSourceLoad((VrController) receiver, event);
            }

            @Override
            public Object invoke(Object event) {
                this.onSourceLoad((SourceEvent.Load) event);
                return Unit.INSTANCE;
            }
        }
        // Listeners are keyed by the event's Kotlin class, so only SourceEvent.Load events reach
        // onSourceLoad.
        this.eventEmitter.on(Reflection.getOrCreateKotlinClass(SourceEvent.Load.class), new OnSourceLoadReference(this));
        final class OnPlaylistTransitionReference extends FunctionReferenceImpl implements Function1 {
            OnPlaylistTransitionReference(VrController controller) {
                super(1, controller, VrController.class, "onPlaylistTransition",
                        "onPlaylistTransition(Lcom/bitmovin/player/api/event/PlayerEvent$PlaylistTransition;)V", 0);
            }

            public final void onPlaylistTransition(PlayerEvent.PlaylistTransition event) {
                VrController.access$onPlaylistTransition((VrController) receiver, event);
            }

            @Override
            public Object invoke(Object event) {
                this.onPlaylistTransition((PlayerEvent.PlaylistTransition) event);
                return Unit.INSTANCE;
            }
        }
        this.eventEmitter.on(Reflection.getOrCreateKotlinClass(PlayerEvent.PlaylistTransition.class), new OnPlaylistTransitionReference(this));
        final class OnPlayerInactiveReference extends FunctionReferenceImpl implements Function1 {
            OnPlayerInactiveReference(VrController controller) {
                super(1, controller, VrController.class, "onPlayerInactive",
                        "onPlayerInactive(Lcom/bitmovin/player/api/event/PlayerEvent$Inactive;)V", 0);
            }

            public final void onPlayerInactive(PlayerEvent.Inactive event) {
                VrController.access$onPlayerInactive((VrController) receiver, event);
            }

            @Override
            public Object invoke(Object event) {
                this.onPlayerInactive((PlayerEvent.Inactive) event);
                return Unit.INSTANCE;
            }
        }
        this.eventEmitter.on(Reflection.getOrCreateKotlinClass(PlayerEvent.Inactive.class), new OnPlayerInactiveReference(this));
        VrRenderer vrRenderer = this.vrRenderer;
        if(vrRenderer != null){
            vrRenderer.addUpdateCallback(this.updateCallback);
        }
    }

    /**
     * Undoes start() in reverse order: it removes the update callback first so that no further
     * updates reach the handler, then unregisters the three listeners, and calls super.stop()
     * last.
     */
    @Override
    public void stop() {
        VrRenderer vrRenderer = this.vrRenderer;
        if(vrRenderer != null){
            vrRenderer.removeUpdateCallback(this.updateCallback);
        }
        // function references are equal by owner, name, signature and receiver,
        // so these new instances remove the listeners registered in start()
        final class OffSourceLoadReference extends FunctionReferenceImpl implements Function1 {
            OffSourceLoadReference(VrController controller) {
                super(1, controller, VrController.class, "onSourceLoad",
                        "onSourceLoad(Lcom/bitmovin/player/api/event/SourceEvent$Load;)V", 0);
            }

            public final void onSourceLoad(SourceEvent.Load event) {
                VrController.access$onSourceLoad((VrController) receiver, event);
            }

            @Override
            public Object invoke(Object event) {
                this.onSourceLoad((SourceEvent.Load) event);
                return Unit.INSTANCE;
            }
        }
        this.eventEmitter.off(new OffSourceLoadReference(this));
        final class OffPlaylistTransitionReference extends FunctionReferenceImpl implements Function1 {
            OffPlaylistTransitionReference(VrController controller) {
                super(1, controller, VrController.class, "onPlaylistTransition",
                        "onPlaylistTransition(Lcom/bitmovin/player/api/event/PlayerEvent$PlaylistTransition;)V", 0);
            }

            public final void onPlaylistTransition(PlayerEvent.PlaylistTransition event) {
                VrController.access$onPlaylistTransition((VrController) receiver, event);
            }

            @Override
            public Object invoke(Object event) {
                this.onPlaylistTransition((PlayerEvent.PlaylistTransition) event);
                return Unit.INSTANCE;
            }
        }
        this.eventEmitter.off(new OffPlaylistTransitionReference(this));
        final class OffPlayerInactiveReference extends FunctionReferenceImpl implements Function1 {
            OffPlayerInactiveReference(VrController controller) {
                super(1, controller, VrController.class, "onPlayerInactive",
                        "onPlayerInactive(Lcom/bitmovin/player/api/event/PlayerEvent$Inactive;)V", 0);
            }

            public final void onPlayerInactive(PlayerEvent.Inactive event) {
                VrController.access$onPlayerInactive((VrController) receiver, event);
            }

            @Override
            public Object invoke(Object event) {
                this.onPlayerInactive((PlayerEvent.Inactive) event);
                return Unit.INSTANCE;
            }
        }
        this.eventEmitter.off(new OffPlayerInactiveReference(this));
        super.stop();
    }

    static {
        // property metadata handed to the delegate of isStereo
        KProperty[] delegatedProperties = new KProperty[6];
        // The name isStereo and the signature isStereo()Z describe the delegated property;
        // StereoDelegate receives it on each read and write but works only with the old and new
        // values.
        delegatedProperties[0] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(VrController.class), "isStereo", "isStereo()Z"));
        properties = delegatedProperties;
    }
}
