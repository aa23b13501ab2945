/*
 * Koin definition that produces a BufferHealthChecker built from the PlayerConfigService resolved
 * out of the calling scope. One stateless INSTANCE serves every call.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.buffer.BufferHealthChecker;
import com.bitmovin.player.core.PlayerConfigService;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class LicenseDefinition extends Lambda<BufferHealthChecker> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, BufferHealthChecker> {
    public static final LicenseDefinition INSTANCE = new LicenseDefinition();

    LicenseDefinition() {
        super(2);
    }

    @Override
    public final BufferHealthChecker invoke(org.koin.core.scope.Scope $receiver, org.koin.core.parameter.DefinitionParameters it) {
        Intrinsics.checkNotNullParameter($receiver, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // The scope must supply an unqualified PlayerConfigService. Each invocation of this lambda
        // constructs a new checker rather than returning an earlier one.
        return new BufferHealthChecker((PlayerConfigService) $receiver.get(Reflection.getOrCreateKotlinClass(PlayerConfigService.class), null, null));
    }
}
