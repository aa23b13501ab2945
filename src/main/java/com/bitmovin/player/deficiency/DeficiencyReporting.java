/*
 * Declares the component contract for turning deficiency codes into messages and events. describe
 * returns only the text, the report methods build and send an event from a code, and the emit
 * methods send an event the caller has already built.
 */
package com.bitmovin.player.deficiency;

import com.bitmovin.player.api.deficiency.DeficiencyCode;
import com.bitmovin.player.api.deficiency.ErrorCode;
import com.bitmovin.player.api.deficiency.ErrorEvent;
import com.bitmovin.player.api.deficiency.WarningCode;
import com.bitmovin.player.api.deficiency.WarningEvent;
import com.bitmovin.player.core.PlayerComponent;

public interface DeficiencyReporting extends PlayerComponent {
    String describe(DeficiencyCode deficiencyCode, String... replacements);

    void emitError(ErrorEvent errorEvent);

    void emitWarning(WarningEvent warningEvent);

    void reportError(ErrorCode errorCode, Object data, String... replacements);

    void reportWarning(WarningCode warningCode, String... replacements);
}
