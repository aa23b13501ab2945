package com.bitmovin.player.util;

import kotlinx.coroutines.j0;

/**
 * Supplies the values CoroutineScopes.createScope combines; see DefaultDispatcherProvider.
 */
public interface DispatcherProvider {
    j0 getJob();

    j0 getIoScope();

    j0 getMainScope();
}
