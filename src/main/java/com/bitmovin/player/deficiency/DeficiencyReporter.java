/*
 * Reports player and source errors and warnings as events on the shared event emitter. Each event
 * carries message text resolved from DeficiencyMessages through the held Context. reportError and
 * reportWarning build the matching PlayerEvent or SourceEvent subtype from the code's class and
 * pass it to emitError or emitWarning, which emit only while the component is started. Offline
 * codes, and codes of any other class, produce no event. Callers may also build an event
 * themselves and hand it straight to an emit method.
 */
package com.bitmovin.player.deficiency;

import android.content.Context;

import com.bitmovin.player.api.deficiency.DeficiencyCode;
import com.bitmovin.player.api.deficiency.ErrorCode;
import com.bitmovin.player.api.deficiency.ErrorEvent;
import com.bitmovin.player.api.deficiency.OfflineErrorCode;
import com.bitmovin.player.api.deficiency.OfflineWarningCode;
import com.bitmovin.player.api.deficiency.PlayerErrorCode;
import com.bitmovin.player.api.deficiency.PlayerWarningCode;
import com.bitmovin.player.api.deficiency.SourceErrorCode;
import com.bitmovin.player.api.deficiency.SourceWarningCode;
import com.bitmovin.player.api.deficiency.WarningCode;
import com.bitmovin.player.api.deficiency.WarningEvent;
import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.event.SourceEvent;
import com.bitmovin.player.core.AbstractStartable;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.TypedEventEmitter;

import java.util.Arrays;

public final class DeficiencyReporter extends AbstractStartable implements DeficiencyReporting {
    private final Context context;
    private final TypedEventEmitter<Event, PrivateEvent> eventEmitter;

    public DeficiencyReporter(Context context, TypedEventEmitter<Event, PrivateEvent> eventEmitter) {
        this.context = context;
        this.eventEmitter = eventEmitter;
    }

    @Override
    public String describe(DeficiencyCode deficiencyCode, String... replacements) {
        // The varargs array is copied with Arrays.copyOf before being passed on, so the caller's
        // array is not the one DeficiencyMessages receives.
        return DeficiencyMessages.INSTANCE.resolveMessage(this.context, deficiencyCode, (String[]) Arrays.copyOf(replacements, replacements.length));
    }

    @Override
    public void reportError(ErrorCode errorCode, Object data, String... replacements) {
        ErrorEvent errorEvent;
        if (errorCode instanceof PlayerErrorCode) {
            errorEvent = new PlayerEvent.Error((PlayerErrorCode) errorCode, describe(errorCode, (String[]) Arrays.copyOf(replacements, replacements.length)), data);
        } else if (errorCode instanceof SourceErrorCode) {
            errorEvent = new SourceEvent.Error((SourceErrorCode) errorCode, describe(errorCode, (String[]) Arrays.copyOf(replacements, replacements.length)), data);
        } else if (errorCode instanceof OfflineErrorCode) {
            // Offline errors return here without emitting anything.
            return;
        } else {
            return;
        }
        emitError(errorEvent);
    }

    @Override
    public void emitError(ErrorEvent errorEvent) {
        // When isStarted() is false the event is dropped with no error and no exception.
        if (isStarted()) {
            if (errorEvent instanceof Event) {
                this.eventEmitter.emit((Event) errorEvent);
                return;
            }
            // Reached only while started: an ErrorEvent that is not also an Event cannot go
            // through the emitter, so it is rejected rather than silently lost.
            throw new IllegalArgumentException("Error event " + errorEvent + " could not be categorized");
        }
    }

    @Override
    public void reportWarning(WarningCode warningCode, String... replacements) {
        WarningEvent warningEvent;
        if (warningCode instanceof PlayerWarningCode) {
            warningEvent = new PlayerEvent.Warning((PlayerWarningCode) warningCode, describe(warningCode, (String[]) Arrays.copyOf(replacements, replacements.length)));
        } else if (warningCode instanceof SourceWarningCode) {
            warningEvent = new SourceEvent.Warning((SourceWarningCode) warningCode, describe(warningCode, (String[]) Arrays.copyOf(replacements, replacements.length)));
        } else if (warningCode instanceof OfflineWarningCode) {
            return;
        } else {
            return;
        }
        emitWarning(warningEvent);
    }

    @Override
    public void emitWarning(WarningEvent warningEvent) {
        // Mirrors emitError: the event is dropped when not started and rejected when it is not an
        // Event.
        if (isStarted()) {
            if (warningEvent instanceof Event) {
                this.eventEmitter.emit((Event) warningEvent);
                return;
            }
            throw new IllegalArgumentException("Warning event " + warningEvent + " could not be categorized");
        }
    }
}
