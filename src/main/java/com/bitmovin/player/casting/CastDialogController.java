/*
 * Shows either the media route chooser dialog or the route controller dialog for a context, and
 * keeps a route callback registered on the media router while a non-empty selector is set.
 * BitmovinCastManager.updateContext creates it and passes in the cast context's merged selector.
 * showDialog walks the context's wrappers to find a FragmentActivity and shows the dialog through
 * its support fragment manager. The route callback holds the controller only weakly, so a
 * controller that is dropped while still registered is unregistered on the router's next route or
 * provider event.
 */
package com.bitmovin.player.casting;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.lang.ref.WeakReference;

public final class CastDialogController {
    // Unregisters itself from the router once the controller it belongs to is gone.
    private static final class WeakRouteCallback extends androidx.mediarouter.media.MediaRouter.Callback {
        /**
         * Weak so that the router's reference to the callback does not keep the controller, and
         * through it the context, alive.
         */
        private final WeakReference<CastDialogController> handlerRef;

        public WeakRouteCallback(CastDialogController handler) {
            handlerRef = new WeakReference<>(handler);
        }

        /**
         * Runs on every provider and route event. Once the controller has been collected, the
         * callback removes itself, so removal happens on the first event after collection.
         */
        private final void removeIfHandlerGone(androidx.mediarouter.media.MediaRouter router) {
            CastDialogController dialogController = handlerRef.get();
            if (dialogController == null) {
                router.removeCallback(this);
            }
        }

        @Override
        public void onProviderAdded(androidx.mediarouter.media.MediaRouter router, androidx.mediarouter.media.MediaRouter.ProviderInfo provider) {
            removeIfHandlerGone(router);
        }

        @Override
        public void onProviderChanged(androidx.mediarouter.media.MediaRouter router, androidx.mediarouter.media.MediaRouter.ProviderInfo provider) {
            removeIfHandlerGone(router);
        }

        @Override
        public void onProviderRemoved(androidx.mediarouter.media.MediaRouter router, androidx.mediarouter.media.MediaRouter.ProviderInfo provider) {
            removeIfHandlerGone(router);
        }

        @Override
        public void onRouteAdded(androidx.mediarouter.media.MediaRouter router, androidx.mediarouter.media.MediaRouter.RouteInfo info) {
            removeIfHandlerGone(router);
        }

        @Override
        public void onRouteChanged(androidx.mediarouter.media.MediaRouter router, androidx.mediarouter.media.MediaRouter.RouteInfo info) {
            removeIfHandlerGone(router);
        }

        @Override
        public void onRouteRemoved(androidx.mediarouter.media.MediaRouter router, androidx.mediarouter.media.MediaRouter.RouteInfo info) {
            removeIfHandlerGone(router);
        }
    }

    private final MediaRouterWrapper mediaRouter;
    private final Context context;
    private final WeakRouteCallback routeCallback;

    private androidx.mediarouter.media.MediaRouteSelector routeSelector;
    private androidx.mediarouter.app.MediaRouteDialogFactory dialogFactory;

    public CastDialogController(Context context) {
        this.context = context;
        this.mediaRouter = MediaRouterWrapperFactory.create(context);
        // Starting from EMPTY means no callback is registered until setRouteSelector gets a
        // non-empty selector, and lets setRouteSelector call isEmpty on the old value without a
        // null check.
        this.routeSelector = androidx.mediarouter.media.MediaRouteSelector.EMPTY;
        androidx.mediarouter.app.MediaRouteDialogFactory instance = androidx.mediarouter.app.MediaRouteDialogFactory.getDefault();
        this.dialogFactory = instance;
        // Created once, so setRouteSelector always adds and removes the same instance.
        this.routeCallback = new WeakRouteCallback(this);
    }

    /**
     * Unwraps ContextWrapper layers until it reaches an Activity. Returns null for a chain that
     * holds no Activity, or when it reaches a context that is not a wrapper.
     */
    private final Activity getActivity() {
        Context context = this.context;
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Returns null when no Activity is found or the Activity is not a FragmentActivity; showDialog
     * turns that null into an IllegalStateException.
     */
    private final FragmentManager getFragmentManager() {
        Activity act = this.getActivity();
        if (act instanceof FragmentActivity) {
            FragmentManager supportFragmentManager = ((FragmentActivity) act).getSupportFragmentManager();
            return supportFragmentManager;
        }
        return null;
    }

    /**
     * Does nothing when the new selector equals the current one (areEqual is a null-aware equals).
     * Otherwise it first removes the callback registered for an old non-empty selector, then
     * registers it again if the new selector is non-empty. Going from EMPTY to a selector only
     * adds the callback, and going from a selector to EMPTY only removes it.
     */
    public final void setRouteSelector(androidx.mediarouter.media.MediaRouteSelector routeSelector) {
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.routeSelector, routeSelector)) {
            if (!this.routeSelector.isEmpty()) {
                this.mediaRouter.removeCallback(this.routeCallback);
            }

            if (!routeSelector.isEmpty()) {
                this.mediaRouter.addCallback(routeSelector, this.routeCallback);
            }

            this.routeSelector = routeSelector;
        }
    }

    public final boolean showDialog() {
        Context context = this.context;
        // Only an Activity that is finishing is rejected here. A non-Activity context passes this
        // check and fails below if no FragmentActivity sits behind it.
        if ((context instanceof Activity) && ((Activity) context).isFinishing()) {
            throw new IllegalStateException("Invalid Context! Ensure to call BitmovinCastManager.getInstance().updateContext(…) before".toString());
        } else {
            FragmentManager fragmentManager = this.getFragmentManager();
            if (fragmentManager == null) {
                throw new IllegalStateException("The activity must be a subclass of FragmentActivity");
            } else {
                androidx.mediarouter.media.MediaRouter.RouteInfo routeInfo = this.mediaRouter.getSelector();
                String fragmentTag;
                androidx.fragment.app.DialogFragment dialogFragment;
                // A selected route that is neither the default nor Bluetooth and also matches the
                // selector gets the controller dialog. Any other route gets the chooser dialog.
                if (!routeInfo.isDefaultOrBluetooth() && routeInfo.matchesSelector(this.routeSelector)) {
                    fragmentTag = "MediaRouteControllerDialogFragment";
                    // A fragment already present under this tag makes the method return false
                    // instead of adding a second dialog.
                    if (fragmentManager.findFragmentByTag(fragmentTag) != null) {
                        return false;
                    }

                    dialogFragment = this.dialogFactory.onCreateControllerDialogFragment();
                } else {
                    fragmentTag = "MediaRouteChooserDialogFragment";
                    if (fragmentManager.findFragmentByTag(fragmentTag) != null) {
                        return false;
                    }

                    androidx.mediarouter.app.MediaRouteChooserDialogFragment chooserDialog = this.dialogFactory.onCreateChooserDialogFragment();
                    dialogFragment = chooserDialog;
                    // The chooser is given the same selector that the router callback uses, so the
                    // routes it offers match those being watched.
                    chooserDialog.setRouteSelector(this.routeSelector);
                }

                // The dialog is added under the tag checked above, so a repeat call while it is
                // present returns false.
                dialogFragment.show(fragmentManager, fragmentTag);
                return true;
            }
        }
    }
}
