package com.bitmovin.player.util;

import kotlinx.coroutines.o0;

public interface CoroutineScopeProvider {

    final class DefaultImpls {
        public static o0 createScope$default(CoroutineScopeProvider coroutineScopeProvider, String str, int i, Object obj) {
            if (obj == null) {
                // obj must be null. Bit 1 of i marks the name as omitted, and the name then
                // becomes null.
                if ((i & 1) != 0) {
                    str = null;
                }
                return coroutineScopeProvider.createScope(str);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: createMainScope");
        }
    }

    o0 createScope(String str);

    DispatcherProvider getDispatchers();
}
