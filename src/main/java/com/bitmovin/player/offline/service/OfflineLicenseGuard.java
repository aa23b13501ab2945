/*
 * Checks the player license for a download service and gates downloads on the result. The
 * constructor wires up a main-looper event dispatcher, a deficiency reporter, a config service
 * built with the app's license key, and a licensing service. It then registers listeners and
 * resets the licensing service. A LicenseKeyNotFound or LicenseAuthenticationFailed error revokes
 * the grant in OfflineDownloadCoordinator, posts an error notification and stops the service. A
 * LicenseValidated event updates the grant and restarts the service with the INIT action. release
 * disposes the licensing service and stops the three components the constructor started.
 */
package com.bitmovin.player.offline.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.core.app.NotificationCompat;

import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.util.NotificationUtil;
import com.google.android.exoplayer2.offline.DownloadService;

import com.bitmovin.player.PlayerFactory;
import com.bitmovin.player.R;
import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.api.deficiency.exception.LicenseKeyMissingException;
import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.core.DefaultHttpService;
import com.bitmovin.player.core.PlayerConfigService2;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.consent.ConsentManager;
import com.bitmovin.player.consent.ConsentState;
import com.bitmovin.player.consent.DefaultLicensingService;
import com.bitmovin.player.deficiency.DeficiencyReporter;
import com.bitmovin.player.deficiency.DeficiencyReporting;
import com.bitmovin.player.download.state.ReadinessCheck;
import com.bitmovin.player.event.MainThreadEventDispatcher;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.offline.download.OfflineDownloadCoordinator;
import com.bitmovin.player.util.DefaultCoroutineScopeProvider;

import kotlin.jvm.internal.Reflection;

public final class OfflineLicenseGuard implements ReadinessCheck {

    private final DownloadService downloadService;
    /**
     * A null channel id turns off the license error notification.
     */
    private final String channelId;
    /**
     * Id under which the license error notification is posted.
     */
    private final int notificationId;
    private final TypedEventEmitter<Event, PrivateEvent> eventEmitter;
    private final PlayerConfigService playerInstance;
    private final DeficiencyReporting eventBroadcaster;
    private final ConsentManager licenseValidator;
    private final Context context;

    public OfflineLicenseGuard(Context context, DownloadService downloadService, String channelId, int notificationId) {
        this.downloadService = downloadService;
        this.channelId = channelId;
        this.notificationId = notificationId;
        // getApplicationContext returns the process-wide context, so the guard does not keep the
        // caller's context alive.
        this.context = context.getApplicationContext();

        // Events are dispatched through a handler on the main looper, so the listeners registered
        // below run on the main thread.
        MainThreadEventDispatcher eventDispatcher = new MainThreadEventDispatcher(new Handler(this.context.getMainLooper()));
        eventDispatcher.start();
        eventEmitter = eventDispatcher;

        // The reporter emits through the same event emitter that the listeners subscribe to.
        DeficiencyReporter eventReporter = new DeficiencyReporter(this.context, this.eventEmitter);
        eventReporter.start();
        eventBroadcaster = eventReporter;

        PlayerConfig config = new PlayerConfig();
        String licenseKey = PlayerFactory.getLicenseKey(this.context);

        // Without a license key, construction fails with LicenseKeyMissingException before the
        // config service is created.
        if (licenseKey == null) {
            throw new LicenseKeyMissingException();
        }

        PlayerConfigService2 playerConfig = new PlayerConfigService2(this.context, config, licenseKey);
        playerConfig.start();
        playerInstance = playerConfig;

        DefaultCoroutineScopeProvider scopeProvider = new DefaultCoroutineScopeProvider();
        DefaultCoroutineScopeProvider scopeProvider2 = new DefaultCoroutineScopeProvider();
        DefaultHttpService httpService = new DefaultHttpService(scopeProvider);

        // The licensing service reports its outcome as events on the shared emitter, which the
        // listeners below consume.
        licenseValidator = new DefaultLicensingService(scopeProvider2, eventEmitter, playerInstance, eventBroadcaster, httpService);

        // Listeners are registered before reset, so they are in place for any events the licensing
        // service emits afterwards.
        registerListeners();
        licenseValidator.reset();

        // Publishes the grant as it stands after reset; the LicenseValidated listener updates it
        // again once validation reports back.
        OfflineDownloadCoordinator.INSTANCE.setLicenseGranted(isReady());
    }

    private final void registerListeners() {
        // Written as a Kotlin Function1: the bridge method casts the event and returns Unit, and
        // the typed overload does the work.
        eventEmitter.on(Reflection.getOrCreateKotlinClass(PlayerEvent.Error.class), new kotlin.jvm.functions.Function1() {
            @Override
            public Object invoke(Object object) {
                invoke((PlayerEvent.Error) object);
                return kotlin.Unit.INSTANCE;
            }

            public final void invoke(PlayerEvent.Error event) {
                switch (event.getCode()) {
                    // Both license failures revoke the grant, notify the user and stop the
                    // download service; all other error codes are ignored.
                    case LicenseKeyNotFound:
                    case LicenseAuthenticationFailed: {
                        OfflineDownloadCoordinator.INSTANCE.setLicenseGranted(false);
                        showLicenseErrorNotification();
                        downloadService.stop();
                        break;
                    }
                    default:
                        break;
                }
            }
        });

        eventEmitter.on(Reflection.getOrCreateKotlinClass(PlayerEvent.LicenseValidated.class), new kotlin.jvm.functions.Function1() {
            @Override
            public Object invoke(Object object) {
                invoke((PlayerEvent.LicenseValidated) object);
                return kotlin.Unit.INSTANCE;
            }

            public final void invoke(PlayerEvent.LicenseValidated it) {
                // Recomputes the grant from the licensing state rather than assuming success.
                OfflineDownloadCoordinator.INSTANCE.setLicenseGranted(isReady());

                // Builds an intent with the library's download service INIT action for the same
                // service class, so the service initializes again after validation.
                Intent intent = DownloadService.getIntent(context, downloadService.getClass(),
                        "com.google.android.exoplayer.downloadService.action.INIT");

                try {
                    downloadService.startService(intent);
                } catch (IllegalStateException e) {
                    Log.e("Bitmovin", "Could not reinit downloadService, after granted license");
                    e.printStackTrace();
                }
            }
        });
    }

    private final void showLicenseErrorNotification() {
        // With no channel id, nothing is built or posted.
        if (channelId == null) {
            return;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setSmallIcon(R.drawable.exo_controls_play);
        builder.setContentTitle("License Error");
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText("Player license was denied"));

        // Posting under the same notificationId replaces any earlier license error notification.
        NotificationUtil.setNotification(context, notificationId, builder.build());
    }

    @Override
    public boolean isReady() {
        // Ready only while the licensing service's state is Granted.
        return licenseValidator.getState() == ConsentState.Granted;
    }

    /**
     * Tears down in exact reverse of construction: the licensing service first, then the config
     * service, the reporter and the dispatcher.
     */
    public final void release() {
        licenseValidator.dispose();
        playerInstance.stop();
        eventBroadcaster.stop();
        eventEmitter.stop();
    }
}
