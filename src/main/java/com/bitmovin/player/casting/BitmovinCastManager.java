package com.bitmovin.player.casting;

import android.content.Context;

import com.bitmovin.player.casting.data.MetadataMessage;
import com.bitmovin.player.json.GsonProvider;
import com.bitmovin.player.util.media.MediaUtils;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastState;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The BitmovinCastManager handles the contact with the Google Cast framework.
 * A single instance is used for the whole lifetime of the application.
 */
public class BitmovinCastManager {

    /**
     * A single instance for the process, created lazily by initialize and never replaced
     * afterwards.
     */
    private static BitmovinCastManager instance;

    private String applicationId;
    private String messageNamespace;
    private Class castControllerActivityClass;

    private com.google.android.gms.cast.framework.CastContext castContext;
    private CastDialogController dialogController;
    private CastSessionListener sessionListener;
    private com.google.android.gms.cast.framework.CastStateListener sessionManagerListener;
    private com.google.android.gms.cast.Cast.MessageReceivedCallback messageListener;

    /**
     * Stays at NO_DEVICES_AVAILABLE until updateContext runs, so isCastAvailable returns false
     * before then.
     */
    private int connectionState = CastState.NO_DEVICES_AVAILABLE;
    private List<com.google.android.gms.cast.Cast.MessageReceivedCallback> messageCallbacks;

    /**
     * The constructor does not touch the Cast framework. castContext and dialogController remain
     * null until updateContext is called.
     */
    private BitmovinCastManager(String applicationId, String messageNamespace, Class castControllerActivityClass) {
        // The listeners are built once here. Every later initializeCast call hands over these same
        // instances.
        messageListener = this::notifyMessageReceived;
        sessionManagerListener = this::setConnectionState;
        sessionListener = new CastSessionListener() {
            @Override
            public void onSessionStarted(com.google.android.gms.cast.framework.CastSession newSession, String sessionId) {
                registerMessageChannel(newSession);
            }
        };

        this.applicationId = applicationId;
        this.messageNamespace = messageNamespace;
        this.castControllerActivityClass = castControllerActivityClass;

        // Copy-on-write, so callbacks can be added or removed while notifyMessageReceived
        // iterates, without a ConcurrentModificationException.
        this.messageCallbacks = new CopyOnWriteArrayList<>();
    }

    private void setConnectionState(int state) {
        this.connectionState = state;
    }

    private void initializeCast(Context context) {
        this.castContext = com.google.android.gms.cast.framework.CastContext.getSharedInstance(context);
        this.castContext.getSessionManager().removeSessionManagerListener(this.sessionListener, com.google.android.gms.cast.framework.CastSession.class);
        this.castContext.getSessionManager().addSessionManagerListener(this.sessionListener, com.google.android.gms.cast.framework.CastSession.class);

        this.castContext.removeCastStateListener(this.sessionManagerListener);
        this.castContext.addCastStateListener(this.sessionManagerListener);
        // The cached state is refreshed on every initialization rather than left until the next
        // listener callback.
        this.connectionState = this.castContext.getCastState();
    }

    private void notifyMessageReceived(CastDevice castDevice, String namespace, String message) {
        // Iterates over a snapshot. A callback added during dispatch first receives the next
        // message.
        for (com.google.android.gms.cast.Cast.MessageReceivedCallback callback : this.messageCallbacks) {
            callback.onMessageReceived(castDevice, namespace, message);
        }
    }

    private void registerMessageChannel(com.google.android.gms.cast.framework.CastSession session) {
        // Any failure is printed and swallowed. The session goes on without the message channel,
        // and messages from it are not delivered to the callbacks.
        try {
            session.setMessageReceivedCallbacks(this.messageNamespace, this.messageListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the singleton instance of the manager. Create the manager if it was not created before by using ``BitmovinCastManager.initialize()``.
     */
    public static BitmovinCastManager getInstance() {
        // Never returns null, because the defaults are applied when nothing was initialized yet.
        if (instance == null) {
            // try initialize
            initialize();
        }
        return instance;
    }

    /**
     * Initializes the BitmovinCastManager with the default application ID and message namespace and the default ExpandedControllerActivity activity.
     * The ExpandedControllerActivity can be extended or used.
     */
    public static void initialize() {
        initialize(ExpandedControllerActivity.class);
    }

    /**
     * Initializes the BitmovinCastManager with the default application ID and message namespace and the custom castControllerActivityClass activity.
     * The ExpandedControllerActivity can be extended or used.
     * @param castControllerActivityClass The custom controller activity when a cast session is started.
     */
    public static void initialize(Class castControllerActivityClass) {
        initialize(null, null, castControllerActivityClass);
    }

    /**
     * Initializes the BitmovinCastManager with the custom message channel. The default ExpandedControllerActivity activity is used.
     * The ExpandedControllerActivity can be extended or used.
     * @param applicationId ID of the cast application.
     * @param messageNamespace Namespace of the message channel.
     */
    public static void initialize(String applicationId, String messageNamespace) {
        initialize(applicationId, messageNamespace, ExpandedControllerActivity.class);
    }

    /**
     * Should be called before any usage to ensure a valid CastManager instance exists.
     */
    public static synchronized void initialize(String applicationId, String messageNamespace, Class castControllerActivityClass) {
        // Only the first call takes effect. Later calls with other arguments are ignored, even if
        // they are synchronized.
        if (isInitialized()) {
            // already initialized
            return;
        }

        // Without an application ID, any given messageNamespace is replaced as well. A namespace
        // is therefore only used together with an application ID.
        if (applicationId == null) {
            // no custom application ID use our own
            applicationId = "CAST_RECEIVER_APPLICATION_ID";
            messageNamespace = "urn:x-cast:com.bitmovin.player.caf";
        }

        instance = new BitmovinCastManager(applicationId, messageNamespace, castControllerActivityClass);
    }

    /**
     * Returns whether the CastManager was already initialized.
     */
    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * A callback is fired when a message is received via the Google Cast SDK
     * @param callback Is fired when a message is received via the Google Cast SDK
     */
    public void addMessageReceivedCallback(com.google.android.gms.cast.Cast.MessageReceivedCallback callback) {
        this.messageCallbacks.add(callback);
    }

    /**
     * Stops the current cast session and disconnects from the communication channel
     */
    public void disconnect() {
        // Needs updateContext first, because castContext is null until then.
        this.castContext.getSessionManager().endCurrentSession(true);
    }

    /**
     * Returns the identifier of the cast application. This identifier is used by the cast framework to open the cast receiver application.
     * @return Returns the identifier of the cast application.
     */
    public String getApplicationId() {
        return applicationId;
    }

    /**
     * @return Returns class of the activity which should be opened when expanding the cast notification.
     */
    public Class getCastControllerActivityClass() {
        return castControllerActivityClass;
    }

    /**
     * @return Returns the namespace of the custom cast channel.
     */
    public String getMessageNamespace() {
        return messageNamespace;
    }

    /**
     * @return true when one ore more receivers are available
     */
    public boolean isCastAvailable() {
        return this.connectionState != CastState.NO_DEVICES_AVAILABLE;
    }

    /**
     * @return true if a Cast session is currently in progress.
     */
    public boolean isConnected() {
        return this.connectionState == CastState.CONNECTED;
    }

    /**
     * @return true if a Cast session is currently in connecting state.
     */
    public boolean isConnecting() {
        return this.connectionState == CastState.CONNECTING;
    }

    /**
     * Callback will be removed from the message callback list.
     * @param callback Callback will be removed from the message callback list.
     */
    public void removeMessageReceivedCallback(com.google.android.gms.cast.Cast.MessageReceivedCallback callback) {
        this.messageCallbacks.remove(callback);
    }

    /**
     * Sends a message to the cast receiver application. The cast framework should be in the connected state to send messages.
     * @param message The message which should be sent to the receiver.
     * @return Send was successful when true is returned.
     */
    public boolean sendMessage(String message) {
        // A null namespace falls back to getMessageNamespace again in the overload.
        return this.sendMessage(message, this.getMessageNamespace());
    }

    /**
     * Sends a message to the cast receiver application. The cast framework should be in the connected state to send messages.
     * @param namespace The namespace of the cast channel in which the message should be send.
     * @param message The message which should be sent to the receiver.
     * @return Send was successful when true is returned.
     */
    public boolean sendMessage(String message, String namespace) {
        // The checks run in this order: context, then message, then namespace. Only the first two
        // throw.
        if (this.castContext == null) throw new IllegalStateException("updateContext must be called before messages can be send");
        // message might not be null
        if (message == null) throw new IllegalArgumentException("message might not be null");

        if (namespace == null) {
            // use message namespace
            namespace = this.getMessageNamespace();
        }

        // Still null only when initialize was given an application ID with a null namespace.
        if (namespace == null) {
            // namespace might not be null
            return false;
        }

        com.google.android.gms.cast.framework.CastSession session = this.castContext.getSessionManager().getCurrentCastSession();
        // Without a connected session, nothing is sent. A true result only means u was called on a
        // connected session.
        if (!MediaUtils.isCastSessionConnected(session)) {
            return false;
        }

        session.sendMessage(namespace, message);
        return true;
    }

    /**
     * Sends metadata to a cast receiver. Can be used for displaying title or poster preview in the receiver.
     * @param metadata Metadata message to send.
     * @return Send was successful when true is returned.
     */
    public boolean sendMetadata(Map<String, ?> metadata) {
        MetadataMessage metadataMessage = new MetadataMessage("METADATA", metadata);
        // Always sent on the default message namespace.
        return this.sendMessage(GsonProvider.getGson().toJson(metadataMessage));
    }

    /**
     * Shows the Google Cast MediaRouteDialog. Which is used when connecting a Google Cast device.
     * <br/><br/><font color="orange"><b>Caution:</b> This call fails if the context of the showDialog call is not initialized with the current running context. (BitmovinCastManager.updateContext(context))</font>
     */
    public boolean showDialog() {
        // dialogController is created only by updateContext.
        return this.dialogController.showDialog();
    }

    /**
     * Initializes the cast framework with the current running context.
     * Should be called when the current activity is recreated to ensure that current context of the cast framework is in sync with the application context.
     * @param context Initializes the cast framework with the current running context.
     */
    public void updateContext(Context context) {
        // Must come first, because the dialog controller below reads its route selector from the
        // new castContext.
        try {
            this.initializeCast(context);
        } catch (RuntimeException e) {
            // No cast framework here (no Play services, or an application ID it refuses): casting
            // stays unavailable and the app goes on, as with a failing message channel.
            e.printStackTrace();
            return;
        }

        // prepare the dialog controller
        this.dialogController = new CastDialogController(context);
        this.dialogController.setRouteSelector(this.castContext.getMergedSelector());

        // try register now
        com.google.android.gms.cast.framework.CastSession session = this.castContext.getSessionManager().getCurrentCastSession();
        // Covers a session that was already connected when this ran. Other sessions register their
        // channel in onSessionStarted.
        if (MediaUtils.isCastSessionConnected(session)) {
            // current session is already connected
            this.registerMessageChannel(session);
        }
    }
}
