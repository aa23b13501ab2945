/*
 * Contract for translating between player sources and cast queue item ids, reporting whether the
 * mapping is ready and notifying a registered callback when it changes.
 */
package com.bitmovin.player.casting;

import com.bitmovin.player.api.source.Source;
import com.bitmovin.player.core.InternalSource;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface CastSourcesMapper {
    void destroy();

    Integer getItemIdForSource(Source source);

    InternalSource getSourceForItemId(int itemId);

    boolean isCastReady();

    void setOnMappingChangedListener(Function0<Unit> onMappingChanged);
}
