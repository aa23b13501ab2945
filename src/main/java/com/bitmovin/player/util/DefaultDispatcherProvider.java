package com.bitmovin.player.util;

import kotlinx.coroutines.d1;
import kotlinx.coroutines.f2;
import kotlinx.coroutines.j0;

public final class DefaultDispatcherProvider implements DispatcherProvider {
    /**
     * Each value is fetched once at construction, and the same instance is returned on every call.
     */
    private final f2 job = d1.c();
    private final j0 mainDispatcher = d1.a();
    private final j0 ioDispatcher = d1.b();

    @Override
    public f2 getJob() {
        return this.job;
    }

    @Override
    public j0 getIoScope() {
        return this.ioDispatcher;
    }

    @Override
    public j0 getMainScope() {
        return this.mainDispatcher;
    }
}
