/*
 * Wraps a player or source error event in an unchecked exception, so it can be thrown and the
 * event later recovered through getEvent. The private constructor leaves the two nested classes as
 * the only subtypes. Neither of them passes a message or cause to RuntimeException.
 */
package com.bitmovin.player.deficiency.exception;

import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.event.SourceEvent;

public abstract class DeficiencyEventException extends RuntimeException {

    private DeficiencyEventException() {
    }

    public static final class PlayerErrorException extends DeficiencyEventException {
        private final PlayerEvent.Error event;

        public PlayerErrorException(PlayerEvent.Error error) {
            super();
            this.event = error;
        }

        public final PlayerEvent.Error getEvent() {
            return this.event;
        }
    }

    public static final class SourceErrorException extends DeficiencyEventException {
        private final SourceEvent.Error event;

        public SourceErrorException(SourceEvent.Error error) {
            super();
            this.event = error;
        }

        public final SourceEvent.Error getEvent() {
            return this.event;
        }
    }
}
